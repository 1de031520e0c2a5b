/*
 * Binds a list of GraphicCard objects to the rows and sticky section headers of a
 * StickyListHeaders list. getView reuses rows through a ViewHolder kept in the row's tag, fills in
 * the rank and name, sets the star icon, and attaches a click handler that flips the card's
 * favorite flag, saves it through GpuTableManager and redraws the star. buildProgressBar shows or
 * hides the percentage bar, depending on mustShowBar and the card's percentage. getHeaderId groups
 * rows by the last character of the class name, and getHeaderView labels each group with the class
 * number.
 */
package com.dallevex.gpurank.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.entities.GraphicCard;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GpuListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private static final String TAG = "GpuListAdapter";
	private LayoutInflater inflater;
	private List<GraphicCard> gpuList;
	private Context context;
	/**
	 * Read by buildProgressBar on each bind, so a change made through setShowBarPreference shows
	 * only when rows are bound again.
	 */
	private boolean mustShowBar;
	/**
	 * While false, log prints nothing.
	 */
	final static boolean DEBUG_MODE = false;

	public GpuListAdapter(Context context, List<GraphicCard> gpuList,
			boolean mustShowBar) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		this.mustShowBar = mustShowBar;
		inflater = LayoutInflater.from(context);
		this.gpuList = gpuList;
		this.context = context;
	}

	public void setShowBarPreference(boolean mustShowBar) {
		this.mustShowBar = mustShowBar;
	}

	public boolean getShowBarPreference() {
		return mustShowBar;
	}

	@Override
	public int getCount() {
		return gpuList.size();
	}

	@Override
	public Object getItem(int position) {
		return gpuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same id names a different card if the list changes
		// order.
		return position;
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and stored in the row's
	 * tag so that recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		TextView text;
		TextView ranking;
		TextView percentageText;
		ProgressBar percentageBar;
		LinearLayout layoutHolder;
		LinearLayout percentageBarLayout;
		Button favorite;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final Button b;
		ViewHolder holder;
		// A null convertView means no row is free for reuse, so one is inflated and its views
		// looked up; otherwise the holder stored in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.gpu_name);
			holder.ranking = (TextView) convertView
					.findViewById(R.id.gpu_ranking);
			holder.percentageText = (TextView) convertView
					.findViewById(R.id.percentage_text);
			holder.percentageBar = (ProgressBar) convertView
					.findViewById(R.id.percentage_bar);
			holder.layoutHolder = (LinearLayout) convertView
					.findViewById(R.id.list_item_linear_layour);
			holder.percentageBarLayout = (LinearLayout) convertView
					.findViewById(R.id.percentage_bar_layout);
			holder.favorite = (Button) convertView
					.findViewById(R.id.btn_favorite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GraphicCard currentGpu = gpuList.get(position);
		// Shows, for example, "3." for rank 3.
		holder.ranking.setText(currentGpu.rank + ".");
		holder.text.setText(currentGpu.name);
		
		// The star goes on the left of the button; the three zeros leave the other sides without a
		// drawable.
		holder.favorite.setCompoundDrawablesWithIntrinsicBounds(getStarResource(currentGpu.isFavorite), 0, 0, 0);
		// The button is copied to a final local so the anonymous listener below can reach it.
		b = holder.favorite;
		// The listener is replaced on every bind, so a recycled row acts on the card it now shows,
		// not the one it showed before.
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isFavourite = currentGpu.isFavorite;
				currentGpu.isFavorite = !isFavourite;
				// The flag is flipped on the card object held in the list before it is saved, so
				// the list keeps the new value as well.
				GpuTableManager.getInstance().createOrUpdateGpu(currentGpu);
				// pos indexes the same card as currentGpu, so the star is drawn from the value
				// just flipped.
				b.setCompoundDrawablesWithIntrinsicBounds(getStarResource(gpuList.get(pos).isFavorite), 0, 0, 0);
			}
		});

		buildProgressBar(holder, currentGpu);
		return convertView;
	}
	
	/**
	 * Maps the favorite flag to the filled or the empty star drawable.
	 */
	private int getStarResource(boolean isFavourite) {
		if(isFavourite){
			return R.drawable.ic_action_important;
		} else {
			return R.drawable.ic_action_not_important;
		}
	}

	public void buildProgressBar(ViewHolder holder, GraphicCard currentGpu) {
		// A null percentage hides the bar, as do a negative value and a turned-off preference. For
		// example, 42 shows "~42%" and sets the bar's progress to 42.
		if (mustShowBar && currentGpu.percentage != null
				&& currentGpu.percentage >= 0) {
			holder.percentageBarLayout.setVisibility(View.VISIBLE);
			holder.percentageText.setVisibility(View.VISIBLE);
			holder.percentageText.setText("~" + currentGpu.percentage + "%");
			holder.percentageBar.setProgress(currentGpu.percentage);
		} else {
			// GONE also frees the space the bar would take, unlike INVISIBLE.
			holder.percentageBarLayout.setVisibility(View.GONE);
			holder.percentageText.setVisibility(View.GONE);
		}

	}

	/**
	 * Plays the same role for header views that ViewHolder plays for rows.
	 */
	class HeaderViewHolder {
		TextView text;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.list_header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.header_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// set header text from the GPU class number
		Integer classNumber = gpuList.get(position).getGpuClassNumber();

		// The class number fills the format argument of the class_name string resource.
		String headerText = context.getString(R.string.class_name, classNumber);
		holder.text.setText(headerText);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// return the last character of the class name as ID because this is
		// what headers are based upon
		String className = gpuList.get(position).className;
		// Example: a class name ending in "3" gives '3', which Long.decode turns into 3, so all
		// rows whose class name ends in 3 share one header. A last character that is not a digit
		// makes decode throw NumberFormatException, and an empty name makes substring throw.
		Character s = className.substring(className.length() - 1).charAt(0);
		return Long.decode(String.valueOf(s));
	}

	public static void log(String msg) {
		if (DEBUG_MODE) {
			Log.d(TAG, msg);
		}
	}
}
