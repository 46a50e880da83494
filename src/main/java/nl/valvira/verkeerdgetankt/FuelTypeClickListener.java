/*
 * Opens the shared picker dialog as a fuel-type list. After recording the click when tracking is
 * on, it sets the title, gives the ListView a new FuelListAdapter over the given items and shows
 * the dialog.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.obmeno.analytics.AnalyticsTracker;

import java.util.ArrayList;

class FuelTypeClickListener implements OnClickListener {

	final FuelActivity fuelActivity;
	private final Dialog dialog;
	private final ListView listView;
	private final ArrayList items;

	FuelTypeClickListener(FuelActivity activity, Dialog dialog, ListView listView,
			ArrayList items) {
		fuelActivity = activity;
		this.dialog = dialog;
		this.listView = listView;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		// Tracking
		if (fuelActivity.tracking) {
			try {
				AnalyticsTracker.trackButtonClick("mBtnBrandstof",
						"R.id.brandstof_type_container", "Brandstof",
						"FuelActivity", "FuelActivity");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.setTitle("Kies uw brandstof.");
		listView.setAdapter(new FuelListAdapter(fuelActivity, items));
		// MODE_FUEL_TYPE in the view id tells the item click handler to store a fuel index. It
		// replaces any country mode left from an earlier open.
		listView.setId(FuelActivity.MODE_FUEL_TYPE);
		dialog.show();
	}

}
