/*
 * Adapter for a list of labelled input rows. Each data entry is a Map: its "name" fills the row
 * label and its "type" becomes the EditText tag, which DialogTool.bindTouchListener checks to
 * decide whether a touch opens the keyboard dialog. Each row view is built once per position and
 * kept in viewMap, so getView returns the same row every time that position is asked for.
 */
package norvevia.util;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

public class DialogTool$MyAdapter
        extends BaseAdapter
{
    private List data;
    private LayoutInflater mInflater;
    private Map viewMap;
    final DialogTool dialogTool;

    public DialogTool$MyAdapter(DialogTool dialogTool, Context context, List list)
    {
        this.dialogTool = dialogTool;
        viewMap = new HashMap();
        mInflater = LayoutInflater.from(context);
        data = list;
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Cached per position; the recycled view argument is never used. Each position therefore
        // keeps its own row and whatever was typed into it, and the cache holds one row for every
        // position shown so far.
        View view1 = (View)viewMap.get(Integer.valueOf(i));
        if(view1 == null)
        {
            view1 = mInflater.inflate(MainActivity.getElementID("xct_lthj_overtimedialog_item", "layout"), null);
            TextView textview = (TextView)view1.findViewById(MainActivity.getElementID("xct_lthj_overtimePWd", "id"));
            EditText edittext = (EditText)view1.findViewById(MainActivity.getElementID("xct_lthj_overtimePW", "id"));
            // Each field accepts at most 20 characters.
            edittext.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(20)
            });
            if(data != null)
            {
                textview.setText((String)((Map)data.get(i)).get("name"));
                // This tag is what bindTouchListener compares on touch to pick whether the
                // keyboard dialog opens.
                edittext.setTag((String)((Map)data.get(i)).get("type"));
                edittext.requestFocusFromTouch();
                edittext.setFocusableInTouchMode(true);
                edittext.setFocusable(true);
                dialogTool.bindTouchListener(edittext);
            }
            viewMap.put(Integer.valueOf(i), view1);
        }
        return view1;
    }
}
