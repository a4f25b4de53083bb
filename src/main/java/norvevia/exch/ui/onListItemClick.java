/*
 * Routes a row click in one of the help lists to that list's SpeechListAdapter, whose toggle flips
 * the row's expansion flag and redraws the list.
 */
package norvevia.exch.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class onListItemClick implements AdapterView.OnItemClickListener{
	final HelpActiv activity;
	private ListView listView;
	
	
	
	public onListItemClick(HelpActiv _activity, ListView listView) {
		super();
		this.activity = _activity;
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter is read from the stored ListView, which must hold a SpeechListAdapter or
		// this cast throws ClassCastException.
		HelpActiv.SpeechListAdapter adapter = (HelpActiv.SpeechListAdapter)(listView.getAdapter());
		adapter.toggle(position);
		
	}

}
