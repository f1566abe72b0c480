/*
 * Shows a plain list screen titled from the intent's "title" extra, pairing each info_text entry
 * with the info_sub entry at the same index and rendering every pair through ShowInfoListAdapter
 * with the show_info_row layout.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the information rows (info_text paired with info_sub), titled from the "title" extra.
 */
public class ShowInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));

		String[] info = getResources().getStringArray(R.array.info_text);
		String[] sub = getResources().getStringArray(R.array.info_sub);
		List<ShowInfoListItem> items = new ArrayList<>();
		// The loop runs over info_text and indexes info_sub by the same index, so info_sub must
		// have at least as many entries as info_text.
		for (int i = 0; i < info.length; i++) {
			items.add(new ShowInfoListItem(info[i], sub[i]));
		}

		ListView listView = new ListView(this);
		listView.setAdapter(new ShowInfoListAdapter(this, R.layout.show_info_row, items));
		setContentView(listView);
	}
}
