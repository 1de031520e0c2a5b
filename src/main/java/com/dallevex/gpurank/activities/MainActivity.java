package com.dallevex.gpurank.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.dallevex.gpurank.R;
import com.dallevex.gpurank.db.GpuTableManager;
import com.dallevex.gpurank.db.ReleaseDefaultData;
import com.dallevex.gpurank.fragment.GpuListFragment;

/**
 * The start. The action bar's list offers the drawer options (0 all GPUs, 1 favorites), and each
 * choice puts a GpuListFragment for it in the container.
 */
public class MainActivity extends Activity implements ActionBar.OnNavigationListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// On the first start the table is empty; it is filled from the bundled file.
		GpuTableManager.init(getApplicationContext());
		if (GpuTableManager.getInstance().count() == 0) {
			ReleaseDefaultData.updateDbUsingDataFromRelease(getApplicationContext());
		}

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				getResources().getStringArray(R.array.drawer_options)), this);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		getFragmentManager().beginTransaction()
				.replace(R.id.container, GpuListFragment.newInstance(itemPosition)).commit();
		return true;
	}
}
