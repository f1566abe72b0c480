/*
 * ArrayAdapter whose rows show an item's info and sub strings in the infotext and infosub views.
 * Each row reuses the recycled view when one is given and otherwise inflates the layout resource
 * passed to the constructor.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ShowInfoListAdapter extends ArrayAdapter<ShowInfoListItem> {

	private LayoutInflater mInflater;
	private List<ShowInfoListItem> mItems;
	private int mResources;

	public ShowInfoListAdapter(Context context,
			int textViewResourceId, List<ShowInfoListItem> objects) {
		super(context, textViewResourceId, objects);

		mResources = textViewResourceId;
		mItems = objects;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied from the list.
			view = mInflater.inflate(mResources, null);
		}

		// Reads from the same list handed to the superclass, so edits to that list change what
		// each row shows.
		ShowInfoListItem item = mItems.get(position);
		TextView text = view.findViewById(R.id.infotext);
		text.setText(item.getInfo());
		text = view.findViewById(R.id.infosub);
		text.setText(item.getSub());

		return view;
	}

}
