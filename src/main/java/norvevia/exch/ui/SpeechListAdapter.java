/*
 * Turns each group/child map in the list into one row with a title, a subtitle and body text. The
 * group string supplies the title and the subtitle, and the child string supplies the body text.
 * Rows are recycled, with their looked-up views kept in a SpeechView stored as the view tag.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

class SpeechListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * This is the same list object the activity built; it is not copied.
     */
    private List mData;
    final AboutReliefActiv activity;

    public SpeechListAdapter(AboutReliefActiv activity,Context context, List data) {
    	 this.activity = activity;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

	/**
    * 组中元素的个数
    */
   public int getCount() {
       return mData.size();
   }

   /**
    * 获得某个元素
    */
	public Object getItem(int position) {
	    return null;
	}
	/**
	* 获取元素的id
	*/
	public long getItemId(int position) {
	    return 0;
	}
	/**
	* 获取相应位置的组件
	*/
	public View getView(int position, View convertView, ViewGroup parent) {
	    SpeechView holder = null;
	    // A new row inflates the layout and caches its three text views in a SpeechView tag, so
	    // recycled rows skip those lookups.
	    if(convertView == null)
	    {
	        holder = new SpeechView(activity);
	        convertView = mInflater.inflate( MainActivity.getElementID("xct_lthj_hisvesions_items","layout"), null);
	        holder.mTitle = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_items","id"));
	        holder.mTitle2 = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_items1","id"));
	        holder.mContent = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_about","id"));
	        convertView.setTag(holder);
	    }
	    else
	    {
	        holder = (SpeechView) convertView.getTag();
	    }
	    // group text is "title,subtitle"
	    String date = (String)(((Map)mData.get(position)).get("group"));
	    // The group is split at its first comma: "v2,notes" gives the title "v2" and the subtitle
	    // "notes". A group without a comma makes substring throw.
	    holder.mTitle.setText(date.substring(0,date.indexOf(",")));
	    holder.mTitle2.setText(date.substring(date.indexOf(",")+1));
	   
	    holder.mContent.setText((CharSequence) ((Map)mData.get(position)).get("child"));
	    return convertView;
	}
}
