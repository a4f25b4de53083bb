/*
 * Feeds a ListView a list of maps repeated three times over, so a looping list keeps showing the
 * same rows. Every position is reduced modulo the data size, which getItem, getItemId and bindView
 * share. bindView copies each value keyed by the from array into the TextView whose id sits at the
 * same index in the to array.
 */
package com.quadenor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class QuadeNorAdapter extends BaseAdapter
{

    public static final int REPEAT_TIMES = 3;
    private List<Map<String, Object>> mDatas;
    private Context mContext;
    private int mLayoutId;
    private String[] mFrom;
    private int[] mTo;

    public QuadeNorAdapter(Context context, int resLayoutId, String[] from, int[] to, List<Map<String, Object>> datas)
    {
        mContext = context;
        mDatas = datas;
        mLayoutId = resLayoutId;
        mFrom = from;
        mTo = to;
    }

    @Override
    public int getCount()
    {
        // A null list yields zero rows, and so does an empty one, so the modulo calls below are
        // not reached without data; four maps give twelve rows.
        return mDatas != null ? (mDatas.size() * REPEAT_TIMES) : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position % mDatas.size());
    }

    @Override
    public long getItemId(int position)
    {
        // Position 9 with four maps gives id 1, so the three copies of a row share one id.
        return position % mDatas.size();
    }

    @Override
    public View getView(int postition, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = LayoutInflater.from(mContext);
            v = vi.inflate(mLayoutId, null);
        }
        bindView(v, postition);
        return v;
    }

    private void bindView(View view, int position)
    {
        Map<String, Object> dataSet = mDatas.get(position % mDatas.size());
        if (dataSet == null)
        {
            return;
        }

        final String[] from = mFrom;
        final int[] to = mTo;
        final int count = to.length;

        View v;
        Object data;
        String text;
        for (int i = 0; i < count; i++)
        {
            v = view.findViewById(to[i]);
            // Only views whose runtime class is exactly TextView are filled; subclasses with other
            // class names are passed over.
            if (v != null && v.getClass().getSimpleName().equals("TextView"))
            {
                data = dataSet.get(from[i]);
                text = data == null ? "" : data.toString();
                if (text == null)
                {
                    text = "";
                }
                ((TextView) v).setText(text);
            }

        }
    }


}
