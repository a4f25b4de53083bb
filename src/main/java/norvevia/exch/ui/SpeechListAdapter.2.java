package norvevia.exch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

/**
 * Shows rows of "group"/"child" maps; a row with empty or missing child is a fixed header, the
 * rest expand to show their child text when their flag is set.
 */
class SpeechListAdapter extends BaseAdapter {

    final HelpActiv activity;
	private LayoutInflater inflater;
	private List list;
	/**
	 * Shared with the activity and indexed by list position, so it must have at least as many
	 * entries as the list.
	 */
	private boolean[] flag;

	public SpeechListAdapter(HelpActiv paramContext,Context context, List list, boolean[] flag) {
		this.activity = paramContext;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.flag = flag;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SpeechView holder = null;
		if (convertView == null) {
			
			holder = new SpeechView(activity);
			convertView = inflater.inflate(MainActivity.getElementID("xct_lthj_help_group", "layout"), null);
			holder.mTitle = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_items", "id"));
			holder.mContent = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_desirableFundsText","id"));
			holder.contentLayout = (LinearLayout)convertView.findViewById(MainActivity.getElementID("xct_lthj_desirableFunds", "id"));
			convertView.setTag(holder);
		} else {
			 holder = (SpeechView) convertView.getTag();
		}
		
		Map map = (Map) list.get(position);
		holder.mTitle.setText((CharSequence) map.get("group"));
		// Header rows are disabled and never show the content area, whatever their flag.
		if("".equals(map.get("child")) || map.get("child") == null){
			convertView.setBackgroundResource(MainActivity.getElementID("xct_lthj_skin_background", "color"));
			holder.mTitle.setEnabled(false);
			holder.contentLayout.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundResource(MainActivity.getElementID("xct_lthj_edittext", "drawable"));
			holder.mTitle.setText((CharSequence) map.get("group"));
			// Content text is set only while expanded; a recycled view may keep old text, but the
			// area stays hidden.
			if (flag[position]){
				holder.mContent.setText((CharSequence) map
						.get("child"));
			}
			holder.contentLayout.setVisibility(flag[position] ? View.VISIBLE
					: View.GONE);
		}
		return convertView;
	}
	
	 /**Show the content, 
	  * or hide the content if the content is visible
	  */
	 public void toggle(int position){
		 flag[position] = !flag[position];
		 // Invalidating rebuilds every row so the toggled row redraws with its new visibility.
		 notifyDataSetInvalidated();
	 }

}
