/*
 * Shows the details of one graphics card, chosen by the name passed to newInstance. The name
 * travels in the arguments bundle. onCreateView initialises GpuTableManager, reads the name back
 * and loads the card into the gpu field. onResume, which runs after onCreateView, fills the views
 * from that card and hides any field that has no value. When the card has a link, a button opens a
 * dialog that logs an analytics event and can launch the browser.
 */
package com.dallevex.gpurank.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.entities.GraphicCard;
import com.dallevex.gpurank.global.GlobalApplication;
import com.dallevex.gpurank.global.GlobalConstants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Fragment for showing details of selected gpu
 * 
 */
public class GpuDetailFragment extends Fragment {

	/**
	 * Read back from the arguments in onCreateView; it is the key used to look up the card.
	 */
	private String gpuName;
	/**
	 * Loaded in onCreateView and read in onResume and the dialog listeners, so it must be set
	 * before the view resumes.
	 */
	private GraphicCard gpu;

	/**
	 * Putting the name in the arguments bundle, not a field, lets the framework hand it back when
	 * it recreates the fragment.
	 */
	public static GpuDetailFragment newInstance(String gpuName) {
		GpuDetailFragment fragment = new GpuDetailFragment();
		Bundle args = new Bundle();
		args.putString(GlobalConstants.ARGS_GPU_NAME, gpuName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gpu_detail,
				container, false);
		// Obtain instance of table manager
		GpuTableManager.init(getActivity().getApplicationContext());
		// Obtain gpu name from bundle arguments
		gpuName = getArguments().getString(GlobalConstants.ARGS_GPU_NAME);
		// GpuTableManager.init must run before getInstance, so the two calls stay in this order.
		gpu = GpuTableManager.getInstance().getGpu(gpuName);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// get references to views
		TextView txvName = (TextView) this.getView().findViewById(
				R.id.gpu_name);
		TextView txvDetail = (TextView) this.getView().findViewById(
				R.id.gpu_detail);
		TextView txvClassName = (TextView) this.getView().findViewById(
				R.id.gpu_class_name);
		TextView txvClassDetails = (TextView) this.getView().findViewById(
				R.id.gpu_class_details);
		TextView txvCore = (TextView) this.getView().findViewById(
				R.id.gpu_core);
		TextView txvMemory = (TextView) this.getView().findViewById(
				R.id.gpu_memory);
		TextView txvRank = (TextView) this.getView().findViewById(
				R.id.gpu_rank);
		// labels
		TextView txvLabelRank = (TextView) this.getView().findViewById(
				R.id.gpu_rank_label);
		TextView txvLabelMemory = (TextView) this.getView().findViewById(
				R.id.gpu_memory_label);
		TextView txvLabelCore = (TextView) this.getView().findViewById(
				R.id.gpu_core_label);

		// button
		ImageButton btnLink = (ImageButton) this.getView().findViewById(
				R.id.gpu_button);

		// set texts
		txvName.setText(gpu.name);
		txvDetail.setText(gpu.detail);

		// The labels get their text here first, and the three-argument calls below may hide them
		// again when the value beside them is empty.
		setTextOrHideIfNull(txvLabelMemory, getString(R.string.label_memory));
		setTextOrHideIfNull(txvLabelCore, getString(R.string.label_core));
		setTextOrHideIfNull(txvLabelRank, getString(R.string.label_ranking));
		setTextOrHideIfNull(txvClassName, getString(R.string.class_name, gpu.getGpuClassNumber()));
		setTextOrHideIfNull(txvClassDetails, gpu.getClassDetails(getActivity().getApplicationContext()));
		// Hides both the memory value and its label when memory is null or empty, so no label is
		// left without a value.
		setTextOrHideIfNull(txvLabelMemory, txvMemory, gpu.memory);
		setTextOrHideIfNull(txvLabelCore, txvCore, gpu.core);
		// The "#" prefix keeps this string from ever being empty, so the rank row always shows; a
		// rank of 5 displays as "#5".
		setTextOrHideIfNull(txvLabelRank, txvRank, "#" + gpu.rank);

		// Only a link longer than one character shows the button; an empty or one-character link
		// hides it.
		if (gpu.link.length() > 1) {
			btnLink.setVisibility(View.VISIBLE);
			btnLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							GpuDetailFragment.this.getActivity());
					builder.setTitle(
							GpuDetailFragment.this.getString(R.string.message_open_browser_title));
					builder.setMessage(
							GpuDetailFragment.this.getString(R.string.message_open_browser));

					// The negative slot holds the view-details action that opens the browser,
					// while the positive slot below only closes.
					builder.setNegativeButton(
							GpuDetailFragment.this
									.getString(R.string.message_view_details_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// send information to analytics
									Tracker t = ((GlobalApplication) GpuDetailFragment.this
											.getActivity().getApplication())
											.getTracker();
									// The event is sent before the browser starts, labelled with
									// the card name.
									t.send(new HitBuilders.EventBuilder()
											.setCategory(GlobalConstants.GA_CATEGORY_DETAILS)
											.setAction(GlobalConstants.GA_ACTION_OPENNBWEBSITE)
											.setLabel(
													GpuDetailFragment.this.gpu.name)
											.build());

									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(GpuDetailFragment.this.gpu.link));
									GpuDetailFragment.this.getActivity()
											.startActivity(browserIntent);
								}
							});

					builder.setPositiveButton(
							GpuDetailFragment.this
									.getString(R.string.message_close_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// send information to analytics
									Tracker t = ((GlobalApplication) GpuDetailFragment.this
											.getActivity().getApplication())
											.getTracker();

									// Closing logs the same category and action as opening, with
									// the close constant as the label, so the two cases differ
									// only by label.
									t.send(new HitBuilders.EventBuilder()
											.setCategory(GlobalConstants.GA_CATEGORY_DETAILS)
											.setAction(GlobalConstants.GA_ACTION_OPENNBWEBSITE)
											.setLabel(GlobalConstants.GA_ACTION_CLOSEALERT).build());

									dialog.dismiss();
								}
							});

					AlertDialog alert = builder.create();
					alert.show();

				}
			});
		} else {
			btnLink.setVisibility(View.GONE);
		}
	}

	/**
	 * Controls the value view and its label together, showing both for a non-empty string and
	 * hiding both otherwise; an existing value is left as it is when hidden.
	 */
	public void setTextOrHideIfNull(TextView labelView, TextView textView,
			String string) {
		if (string != null && string.length() > 0) {
			textView.setText(string);
			textView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
			labelView.setVisibility(View.GONE);
		}

	}

	/**
	 * Single-view form for fields that have no separate label; null and empty strings both hide
	 * the view.
	 */
	public void setTextOrHideIfNull(TextView textView,
			String string) {
		if (string != null && string.length() > 0) {
			textView.setText(string);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

	}
}
