/*
 * Shows each map in a list as one dialog row, with an image resource id under the key IMAGE and
 * text under TEXT. A recycled row from the ListView is reused; otherwise a new one is inflated
 * from dialog_list_item.
 */
package nl.valvira.verkeerdgetankt;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import nl.valvira.eventanken.R;

public class FuelListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, Object>> items;
	private LayoutInflater inflater;

	public FuelListAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> items) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map, so callers of getItem get an Integer index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.dialog_list_item, null);
		}

		ImageView img = (ImageView) vi.findViewById(R.id.dialog_list_img);
		TextView text = (TextView) vi.findViewById(R.id.dialog_list_text);

		HashMap<String, Object> item = items.get(position);

		// An entry without IMAGE yields null and unboxing throws; a value that is not an Integer
		// fails the cast.
		img.setImageResource((Integer) item.get("IMAGE"));
		text.setText((String) item.get("TEXT"));
		return vi;
	}
}
