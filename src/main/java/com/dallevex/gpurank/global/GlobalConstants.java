package com.dallevex.gpurank.global;

/**
 * Build-time switches and shared keys. Because these are compile-time constants, code guarded by a
 * false flag is left out of the build.
 */
public class GlobalConstants {

	/**
	 * 'true' if it should show ads, 'false' otherwise.
	 */
	public final static boolean SHOW_ADS = true;

	/**
	 * 'true' if it should show a link to the Market at the about screen 
	 */
	public final static String SHOW_LINK_TO_MARKET = "true";

	/**
	 * Used to toggle logs. If set to 'false', it will not log anything
	 */
	public static final boolean DEBUG_MODE = false;
	
	/**
	 * PayPal donation link
	 */
	public static final String DONATE_URL_USD = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";

	/*
	 * Google Analytics events
	 */
	public static final String GA_CATEGORY_SYSTEM = "system";
	/**
	 * Category, action and label strings are sent as event names. Changing one splits the reports
	 * into old and new names.
	 */
	public static final String GA_CATEGORY_GPULIST = "gpuList";
	public static final String GA_CATEGORY_NAVDRAWER = "navigationDrawer";
	public static final String GA_CATEGORY_ACTIONBAR = "actionbar";
	public static final String GA_CATEGORY_PREFERENCES = "preferences";
	public static final String GA_CATEGORY_DETAILS = "details";

	
	public static final String GA_ACTION_UPDATE = "updateList";
	public static final String GA_ACTION_AUTOUPDATE = "autoUpdateList";
	public static final String GA_ACTION_REBUILDINGADAPTER = "rebuildingAdapter";
	public static final String GA_ACTION_OPENINGDRAWER = "openingNavigationDrawer";
	public static final String GA_ACTION_CLOSINGDRAWER = "closingNavigationDrawer";
	public static final String GA_ACTION_CLOSEALERT = "closingAlert";
	public static final String GA_ACTION_OPENHELPALERT = "openHelpAlert";
	public static final String GA_ACTION_OPENABOUTALERT = "openAboutAlert";
	public static final String GA_ACTION_CHANGELANGUAGETO = "changeLanguageTo";
	public static final String GA_ACTION_CLICKONITEM = "clickOnItem";
	public static final String GA_ACTION_CLICKONHEADER = "clickOnHeader";
	public static final String GA_ACTION_OPENNBWEBSITE = "openingNotebookCheckWebsite";
	
	/**
	 * Used as a label for the power-bar preference events.
	 */
	public static final String GA_LABEL_SHOWPOWERBAR = "showPowerBar";
	

	/**
	 * If 'true', it will force to use a default local JSON file
	 */
	public static final boolean FORCE_LOCAL_JSON = false;

	/**
	 * Number of days to force an update.
	 */
	public static final int DAYS_TO_FORCE_UPDATE = 60;

	
	/**
	 * Preferences keys & default values
	 */
	public static final String KEY_PREF_LANGUAGE = "key_pref_language";
	/**
	 * All KEY_PREF values are SharedPreferences keys. Renaming one loses what users have already
	 * stored under it.
	 */
	public static final String KEY_PREF_LAST_UPDATED = "key_pref_last_updated";
	/**
	 * The stored key name differs from the constant's name. Changing it would make values already
	 * saved under the old key unreadable.
	 */
	public static final String KEY_PREF_HAS_UPDATED = "had_auto_updated";
	public static final String KEY_PREF_SHOW_POWER_BAR = "key_pref_show_power_bar";
	public static final boolean PREF_DEFAULT_HAS_UPDATED = false;
	/**
	 * Defaults used when the key was never written; they must match the defaults shown in the
	 * preferences screen.
	 */
	public static final boolean PREF_DEFAULT_SHOW_POWER_BAR = false;
	
	/**
	 * Bundle constants
	 */
	public static final String ARGS_GPU_NAME = "gpu_name";
	
	/**
	 * English feature poll url
	 */
	public static final String FEATURE_POLL_URL_EN = "https://docs.google.com/forms/d/YOUR_FORM_ID/viewform";
	
	/**
	 * Marketplace information to be shown on the about dialog
	 */
	public static final String AUTHOR_MARKET_NAME = "Jane Doe";
	public static final String AUTHOR_NAME = "Jane Doe";
}
