package com.dallevex.gpurank.fragment;

import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.activities.AboutActivity;
import com.dallevex.gpurank.activities.PreferencesActivity;
import com.dallevex.gpurank.adapters.GpuListAdapter;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.entities.GraphicCard;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;
import com.dallevex.gpurank.interfaces.UpdateCompletedInterface;
import com.dallevex.gpurank.tasks.UpdateTask;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 
 * Fragment for showing the list of graphic cards, either all of them or only
 * the favorites, depending on the drawer option. Receives the results of the
 * list update task.
 * 
 */
public class GpuListFragment extends Fragment implements
		UpdateCompletedInterface {

	/**
	 * Class tag for debug purposes
	 */
	private static final String TAG = "GpuListFragment";

	/**
	 * Enable log when DEBUG_MODE is enabled
	 */
	static final boolean DEBUG_MODE = false;

	/*
	 * Static members
	 */
	private static GpuListAdapter adapter;
	/**
	 * These static fields are shared by every instance and reassigned by whichever instance last
	 * created its view. The item click reads positions from gpuDataList, so it must hold exactly
	 * the items shown, in the same order.
	 */
	private static List<GraphicCard> gpuDataList;
	private static StickyListHeadersListView stickyList;
	private static TextView emptyMessage;
	private MenuItem updateMenuItem;
	private CharSequence searchQuery;

	/*
	 * Saved list state, restored on resume
	 */
	private Parcelable state;

	/*
	 * Drawer options
	 */
	public int DRAWER_OPTION_SHOW_ALL_GPUS = 0;
	/**
	 * Compared against the int stored under ARG_DRAWER_OPTION_NUMBER. Any other value falls back
	 * to the full list.
	 */
	public int DRAWER_OPTION_FAVORITES = 1;

	private static final String ARG_DRAWER_OPTION_NUMBER = "drawer_option";

	/**
	 * Update task to be consumed asynchronously
	 */
	UpdateTask updateTask;

	/**
	 * Application context
	 */
	private Context ctx;

	/**
	 * The drawer option travels in the arguments so it survives recreation. Each later list query
	 * reads it from there.
	 */
	public static GpuListFragment newInstance(int drawerOption) {
		GpuListFragment fragment = new GpuListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWER_OPTION_NUMBER, drawerOption);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateOptionsMenu reads ctx and the update menu item. Both are set up only after
		// onCreateView has run.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears any views left in the container before inflating. The view is inflated
		// unattached, and the fragment manager attaches it.
		container.removeAllViews();
		View rootView = inflater.inflate(R.layout.fragment_gpu_list, container,
				false);

		// keep the application context
		ctx = getActivity().getApplicationContext();

		// Obtain instance of table manager
		GpuTableManager.init(ctx);

		// Build data list accord preference selected on drawer
		gpuDataList = getGpuListAccordingToDrawerOption();

		// build adapter with data list
		adapter = new GpuListAdapter(ctx, gpuDataList,
				GlobalApplication.getPreferenceShowBar(ctx));

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Done in onStart because it needs getView(), which has a value only after onCreateView.
		// It also needs the adapter built there.
		setupStickyList();
	}

	@Override
	public void onResume() {
		super.onResume();

		boolean mustShowBar = GlobalApplication.getPreferenceShowBar(ctx);

		// if the show bar preference has changed,
		// update the adapter and redraw the list
		if (adapter.getShowBarPreference() != mustShowBar) {
			// send power bar preference changed to analytics
			Tracker t = ((GlobalApplication) this.getActivity()
					.getApplication()).getTracker();
			// Sent as the event value: 1 when the bar is enabled, 0 when it is disabled.
			Long preferenceShowPowerBar = (mustShowBar ? 1L : 0);
			t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_GPULIST)
					.setAction(GlobalConstants.GA_ACTION_REBUILDINGADAPTER).setLabel(GlobalConstants.GA_LABEL_SHOWPOWERBAR)
					.setValue(preferenceShowPowerBar).build());

			adapter.setShowBarPreference(mustShowBar);
			adapter.notifyDataSetChanged();
		}

		// set back list state, in case it has changed its state
		if (state != null) {
			// Restores the scroll state saved in onPause, so returning from the detail view keeps
			// the list position.
			stickyList.onRestoreInstanceState(state);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// store current list state
		state = stickyList.onSaveInstanceState();
		// enable fast scrolling on the list
		stickyList.setFastScrollEnabled(true);
	}

	/**
	 * Get string as parameter and perform search filter list
	 * 
	 * @param search
	 * @return always true
	 */
	public boolean performSearch(String search) {

		boolean searchingOnlyFavorites = false;

		if (getArguments().getInt(ARG_DRAWER_OPTION_NUMBER) == DRAWER_OPTION_FAVORITES) {
			searchingOnlyFavorites = true;
		}

		// fill list again and filter it if it is the case
		searchInList(search, gpuDataList, searchingOnlyFavorites);
		// force adapter to get updated data
		adapter.notifyDataSetChanged();

		// An empty result shows the no-results text, or the no-favorites text for an empty search
		// of the favorites, which the menu also runs when it is rebuilt. Otherwise list_empty is set
		// in advance, for the case where the list later becomes empty.
		if (gpuDataList.isEmpty()) {
			emptyMessage.setText(searchingOnlyFavorites && TextUtils.isEmpty(search)
					? R.string.search_no_favorites : R.string.search_no_results);
			stickyList.setEmptyView(emptyMessage);
		} else {
			emptyMessage.setText(R.string.list_empty);
			stickyList.setEmptyView(emptyMessage);
		}

		return true;
	}

	public void searchInList(String filterString, List<GraphicCard> listToFill, boolean onlyFavorites) {
		// The list is cleared and refilled in place rather than replaced, so everything holding
		// gpuDataList sees the new items.
		listToFill.clear();
		List<GraphicCard> gpuResultSearch = GpuTableManager.getInstance()
				.searchLikeName(filterString, onlyFavorites);
		listToFill.addAll(gpuResultSearch);
	}

	private void setupStickyList() {
		stickyList = (StickyListHeadersListView) getView().findViewById(
				R.id.list);
		emptyMessage = (TextView) getView().findViewById(R.id.empty);
		stickyList.setEmptyView(emptyMessage);
		stickyList.setAdapter(adapter);

		// The empty-list text depends on the drawer option. Any other option keeps the text from
		// the layout.
		if (getArguments().getInt(ARG_DRAWER_OPTION_NUMBER) == DRAWER_OPTION_SHOW_ALL_GPUS) {
			emptyMessage.setText(R.string.search_no_results);
			stickyList.setEmptyView(emptyMessage);
		} else if (getArguments().getInt(ARG_DRAWER_OPTION_NUMBER) == DRAWER_OPTION_FAVORITES) {
			emptyMessage.setText(R.string.search_no_favorites);
			stickyList.setEmptyView(emptyMessage);
		}

		stickyList
				.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

					@Override
					public void onHeaderClick(StickyListHeadersListView l, View header,
							int itemPosition, long headerId, boolean currentlySticky) {

						// send click on header event to analytics
						Tracker t = ((GlobalApplication) GpuListFragment.this
								.getActivity().getApplication()).getTracker();

						String headerName = String.valueOf(adapter
								.getHeaderId(itemPosition));

						t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_GPULIST)
								.setAction(GlobalConstants.GA_ACTION_CLICKONHEADER).setLabel(headerName)
								.build());

						// The header id picks the class dialog. Ids outside 1 to 6 show a title
						// with no message.
						createListHeaderAlert((int) adapter
								.getHeaderId(itemPosition));

					}

				});

		stickyList
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// send click on item event to analytics
						Tracker t = ((GlobalApplication) GpuListFragment.this
								.getActivity().getApplication()).getTracker();

						// Position indexes gpuDataList directly. This holds only while that list
						// matches what the adapter shows.
						String gpuName = gpuDataList.get(position).name;

						t.send(new HitBuilders.EventBuilder()
								.setCategory(GlobalConstants.GA_CATEGORY_GPULIST)
								.setAction(GlobalConstants.GA_ACTION_CLICKONITEM)
								.setLabel(gpuName).build());

						startGpuDetailFragment(position);
					}

				});

	}

	private void startGpuDetailFragment(int position) {
		GraphicCard currentGpu = gpuDataList.get(position);
		// start next fragment showing gpu details
		Fragment newFragment = GpuDetailFragment.newInstance(currentGpu.name);
		FragmentTransaction transaction = getActivity().getFragmentManager()
				.beginTransaction();

		// Replace whatever is in the fragment_container view with this
		// fragment,
		// and add the transaction to the back stack so the user can navigate
		// back
		transaction.replace(R.id.container, newFragment);
		// Added to the back stack so that Back returns to the list instead of leaving the
		// activity.
		transaction.addToBackStack(null);

		// Commit the transaction
		transaction.commit();
	}

	private void createListHeaderAlert(int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.class_name, i));
		switch (i) {
		case 1:
			builder.setMessage(getString(R.string.class_1_description));
			break;
		case 2:
			builder.setMessage(getString(R.string.class_2_description));
			break;
		case 3:
			builder.setMessage(getString(R.string.class_3_description));
			break;
		case 4:
			builder.setMessage(getString(R.string.class_4_description));
			break;
		case 5:
			builder.setMessage(getString(R.string.class_5_description));
			break;
		case 6:
			builder.setMessage(getString(R.string.class_6_description));
			break;
		default:
			break;
		}
		builder.setNeutralButton(getString(R.string.message_close_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void updateList(boolean automaticUpdate) {
		showUpdatingProgressCircle();

		// send to tracker that someone has touched actionBar information
		Tracker t = ((GlobalApplication) GpuListFragment.this.getActivity()
				.getApplication()).getTracker();

		// obtain preference language
		String languageToUpdate = GlobalApplication
				.getPreferenceLanguage(getActivity().getApplicationContext());

		// check if update must be reported as automatic
		if (automaticUpdate) {
			t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_SYSTEM)
					.setAction(GlobalConstants.GA_ACTION_AUTOUPDATE).setLabel(languageToUpdate)
					.build());
		} else {
			// report that someone just clicked updatelist menu action
			t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_ACTIONBAR)
					.setAction(GlobalConstants.GA_ACTION_UPDATE).setLabel(languageToUpdate)
					.build());
		}

		// check if has network connection before trying to update list
		if (GlobalApplication
				.isOnline(getActivity().getApplicationContext())) {
			// The task reports back through retrievalFailed or retrievalCompletedSuccessfully,
			// because this fragment is set as its callback.
			updateTask = new UpdateTask(ctx, false);
			updateTask.updateCompleted = this;
			updateTask.execute();
		} else {
			hideUpdatingProgressCircle();
			toast(getString(R.string.error_network_not_available));
		}
	}

	@Override
	public void retrievalFailed(Exception e) {
		// Informs UI that it can hide updating circle
		hideUpdatingProgressCircle();

		// getString needs an attached fragment, so the toast is skipped when detached.
		if (!isAdded()) {
			return;
		}

		// Order matters. ConnectTimeoutException and HttpResponseException are both IOException
		// subclasses, so they must be checked before the IOException branch or their messages are
		// never shown.
		if (e instanceof NetworkErrorException) {
			toast(getString(R.string.error_network_not_available));
		} else if (e instanceof ConnectTimeoutException) {
			toast(getString(R.string.error_timeout));
		} else if (e instanceof HttpResponseException) {
			toast(getString(R.string.error_url_error));
		} else if (e instanceof IOException) {
			toast(getString(R.string.error_parser));
		} else {
			toast(getString(R.string.error_parser));
		}
	}

	@Override
	public void retrievalCompletedSuccessfully(List<GraphicCard> updatedGpuList) {

		// getString needs an attached fragment, so the toast is skipped when detached. The list
		// below is refreshed either way.
		if (isAdded()) {
			// Toast informing success in getting list
			if (updatedGpuList != null) {
				toast(getString(R.string.toast_list_updated));
			} else {
				// updatedGpuList is null, which means that something wrong happened
				toast(getString(R.string.error_parser));
			}
		}

		List<GraphicCard> tempList = getGpuListAccordingToDrawerOption();
		// The existing list object is refilled rather than replaced, so the adapter and the click
		// handler see the new items.
		copyArray(tempList, gpuDataList);
		// force adapter to get updated data
		adapter.notifyDataSetChanged();
		hideUpdatingProgressCircle();
	}

	private List<GraphicCard> getGpuListAccordingToDrawerOption() {
		List<GraphicCard> gpuDataTempList;

		// depending on drawer option, the list will be different
		if (getArguments().getInt(ARG_DRAWER_OPTION_NUMBER) == DRAWER_OPTION_SHOW_ALL_GPUS) {
			// return fully list
			gpuDataTempList = GpuTableManager.getInstance().getAllGpus();
		} else if (getArguments().getInt(ARG_DRAWER_OPTION_NUMBER) == DRAWER_OPTION_FAVORITES) {
			// return only favorites
			gpuDataTempList = GpuTableManager.getInstance().getFavoriteGpus();
		} else {
			gpuDataTempList = GpuTableManager.getInstance().getAllGpus();
		}
		return gpuDataTempList;
	}

	/**
	 * Copy all items from once list to the other, cleaning the latter.
	 * 
	 * @param arrayToCopy
	 * @param arrayToPaste
	 */
	private void copyArray(List<GraphicCard> arrayToCopy,
			List<GraphicCard> arrayToPaste) {
		// Clears the target before copying. Passing the same list as both arguments leaves it
		// empty.
		arrayToPaste.clear();
		for (GraphicCard gpuItem : arrayToCopy) {
			arrayToPaste.add(gpuItem);
		}
	}

	public void openAboutAlert() {
		// send to tracker that someone has touched actionBar information
		Tracker t = ((GlobalApplication) GpuListFragment.this.getActivity()
				.getApplication()).getTracker();
		t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_ACTIONBAR)
				.setAction(GlobalConstants.GA_ACTION_OPENABOUTALERT).build());

		Intent intent = new Intent(getActivity().getApplicationContext(),
				AboutActivity.class);
		intent.putExtra("EXTRA_AUTHOR_NAME", "Alex Sample");
		intent.putExtra(
				"EXTRA_DONATE_URL",
				GlobalConstants.DONATE_URL_USD);
		intent.putExtra(
				"EXTRA_FEATURE_POLL_URL",
				GlobalConstants.FEATURE_POLL_URL_EN);
		intent.putExtra("EXTRA_AUTHOR_MARKET_NAME", "Alex Sample");
		intent.putExtra("EXTRA_SHOW_IN_MARKET", GlobalConstants.SHOW_LINK_TO_MARKET);

		startActivity(intent);
	}

	public void openHelpAlert() {
		// send to tracker that someone has touched actionBar information
		Tracker t = ((GlobalApplication) GpuListFragment.this.getActivity()
				.getApplication()).getTracker();
		t.send(new HitBuilders.EventBuilder().setCategory(GlobalConstants.GA_CATEGORY_ACTIONBAR)
				.setAction(GlobalConstants.GA_ACTION_OPENHELPALERT).build());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.help_dialog_title));
		builder.setMessage(getText(R.string.help_dialog_message));
		builder.setNeutralButton(getString(R.string.message_close_button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.gpu_list, menu);
		updateMenuItem = menu.findItem(R.id.action_update);

		MenuItem searchMenuItem = menu.findItem(R.id.search_wid);
		// Init search simple view
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newFilterString) {

				try {
					// The container may hold the detail fragment, in which case the cast fails and
					// the search is skipped. The query is stored first so it can be restored when
					// the menu is rebuilt.
					GpuListFragment fragment = (GpuListFragment) getActivity()
							.getFragmentManager().findFragmentById(
									R.id.container);
					searchQuery = newFilterString;
					fragment.performSearch(newFilterString);
				} catch (ClassCastException ex) {
					ex.printStackTrace();
				}

				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String submittedString) {
				GpuListFragment fragment = (GpuListFragment) getActivity()
						.getFragmentManager().findFragmentById(R.id.container);
				fragment.performSearch(submittedString);
				return true;
			}
		});

		// if it has a previous searchQuery, uses it again
		if (!TextUtils.isEmpty(searchQuery)) {
			// The action view is expanded first so the restored text is visible. Submitting with
			// true runs performSearch again, and clearFocus keeps the keyboard from opening.
			CharSequence query = searchQuery;
			searchMenuItem.expandActionView();
			searchView.setQuery(query, true);
			searchView.clearFocus();
		}

		/*
		 * Verify if list updates automatically
		 */
		boolean hasUpdated = GlobalApplication
				.getPreferenceHasUpdated(ctx);
		Date lastUpdated = GlobalApplication
				.getPreferenceLastUpdate(ctx);
		// verify if last update was more than 60 days ago
		Calendar c = Calendar.getInstance();
		// Sets the threshold to 60 days before now. A last update strictly earlier than that
		// counts as expired.
		c.add(Calendar.DAY_OF_MONTH, -GlobalConstants.DAYS_TO_FORCE_UPDATE);

		boolean listHasExpired = lastUpdated.before(c.getTime());
		// checks if needs update
		if (GlobalApplication.isOnline(ctx)
				&& (!hasUpdated || listHasExpired)) {

			// An automatic update runs only when the device is online and the list was either
			// never updated or has expired. It is reported to analytics as automatic.
			updateList(true);
		}

	}

	public void showUpdatingProgressCircle() {
		// Display progress circle
		updateMenuItem.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		updateMenuItem
				.setActionView(R.layout.refreshing);
		updateMenuItem.expandActionView();
	}

	public void hideUpdatingProgressCircle() {

		// Collapses before removing the action view, then hides the item from the action bar.
		updateMenuItem.collapseActionView();
		updateMenuItem.setActionView(null);

		// Hide update button
		updateMenuItem.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_NEVER);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.action_preferences:
			Intent intent = new Intent(getActivity(),
					PreferencesActivity.class);
			startActivity(intent);
			break;
		case R.id.action_about:
			openAboutAlert();
			break;
		case R.id.action_help:
			openHelpAlert();
			break;
		case R.id.action_update:
			updateList(false);
			break;
		default:
			// Any other item is left to the superclass, whose result decides whether the click
			// counts as handled.
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	public void toast(String toastMessage) {
		Toast.makeText(getActivity().getApplicationContext(), toastMessage,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Send log if DEBUG_MODE is enabled
	 * 
	 * @param stringToLog
	 */
	public static void log(String stringToLog) {
		// DEBUG_MODE is a false constant, so nothing is logged unless it is changed.
		if (DEBUG_MODE) {
			Log.d(TAG, stringToLog);
		}
	}
}
