/*
 * Supplies rows for both the spinner and the action bar list from a fixed Coin array, showing each
 * coin's thumbnail and name. The selected-item view always shows the plain name. In the free
 * package, dropdown rows for coins outside the three free ones get an "(Upgrade app)" line added,
 * matching the coins that SelectCoinActivity redirects to the store. Rows are inflated from one
 * layout and reused when the list passes one back.
 */
package se.alverex.bulliontestfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinAdapter extends ArrayAdapter<Coin> {
	private Activity context;
	/**
	 * Holds the array passed in, so positions here match the order the activity built.
	 */
	private Coin values[];

	public SpinAdapter(Activity context, int textViewResourceId,
			Coin[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.values = objects;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public Coin getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so callers that get an id can index the array with it.
		return position;
	}

	// This function is called to show each spinner item
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row passed back for reuse is refilled instead of inflated again, and a new row is
		// inflated only when there is none.
		View row = convertView;

		if (row == null)
			row = context.getLayoutInflater().inflate(R.layout.spinner_layout,
					parent, false);

		ImageView myIcon = (ImageView) row.findViewById(R.id.CoinIcon);
		TextView myName = (TextView) row.findViewById(R.id.CoinName);

		// Each view is set only if the inflated layout contains it, so a layout without one of the
		// ids still renders.
		if (myIcon != null)
			myIcon.setImageResource(values[position].ThumbId);
		if (myName != null)
			myName.setText(values[position].Name);

		return row;

	}

	// This function is called for each item in the displayed list
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = context.getLayoutInflater().inflate(R.layout.spinner_layout,
					parent, false);

		ImageView myIcon = (ImageView) row.findViewById(R.id.CoinIcon);
		TextView myName = (TextView) row.findViewById(R.id.CoinName);

		if (myIcon != null)
			myIcon.setImageResource(values[position].ThumbId);
		// Uses the same package and name test as the activity's store redirect, so the rows marked
		// for upgrade are the ones that open the store when picked.
		if (myName != null)
			if(context.getPackageName().equals("se.alverex.bulliontestfree") && !(values[position].Name.equals("1oz American Silver Eagle")
					||	values[position].Name.equals("1oz Silver buffalo")
					||	values[position].Name.equals("1oz Krugerrand")))
					{
						// "\r\n" puts the upgrade note on its own line under the coin name.
						myName.setText(values[position].Name+"\r\n(Upgrade app)");	
					}else{
						myName.setText(values[position].Name);
					}
			
		return row;
	}
}
