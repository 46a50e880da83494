package nl.valvira.verkeerdgetankt;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

class FuelItemClickListener implements OnItemClickListener {

	final FuelActivity fuelActivity;
	private final ListView listView;
	private final Dialog dialog;

	FuelItemClickListener(FuelActivity activity, ListView listView, Dialog dialog) {
		fuelActivity = activity;
		this.listView = listView;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's id says which list was open. MODE_COUNTRY stores a country index and sets
		// countryPicked; MODE_FUEL_TYPE stores a fuel index and clears it; any other id stores
		// nothing.
		switch (listView.getId()) {
		case FuelActivity.MODE_COUNTRY:
			fuelActivity.countryIndex = position;
			fuelActivity.countryPicked = true;
			break;
		case FuelActivity.MODE_FUEL_TYPE:
			fuelActivity.fuelIndex = position;
			fuelActivity.countryPicked = false;
			break;
		}
		// The labels are refreshed and the dialog closed whatever the id was.
		fuelActivity.updateLabels();
		dialog.cancel();

	}

}
