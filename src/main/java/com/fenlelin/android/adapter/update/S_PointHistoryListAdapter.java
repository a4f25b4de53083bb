/*
 * Shows a points history list in a RecyclerView: each row splits the entry's createdTime into a
 * date line and a time line, and shows the description, the source and the credits amount followed
 * by 分. strToDateLong does the split and returns null for an unparsable time, which
 * onBindViewHolder replaces with the raw text. Row taps go to the listener given through
 * setOnItemClickListener, and the click handler calls it unconditionally, so it has to be set
 * before rows can be tapped.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.pojo.update.S_PointHistoryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class S_PointHistoryListAdapter extends RecyclerView.Adapter<S_PointHistoryListAdapter.ViewHolder> {

    private List<S_PointHistoryPojo> data;
    private Context context;

    public S_PointHistoryListAdapter(List<S_PointHistoryPojo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    private IConstantUtil.onItemClickListener listener;

    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener){
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View.inflate with a null root ignores the layout_ attributes on the item's root element,
        // because there is no parent to build layout params from.
        View view = View.inflate(viewGroup.getContext(), R.layout.s_item_point_history, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        S_PointHistoryPojo pojo = data.get(i);
        // Returns null when createdTime does not parse; the raw text is shown then.
        String[] date = strToDateLong(pojo.createdTime);
        if (date == null) {
            // In the fallback the raw text goes into the year view and the month view is cleared,
            // so a recycled row never keeps the previous entry's time.
            date = new String[]{pojo.createdTime + "", ""};
        }

        // Despite the view names, year receives the date part and month receives the time part.
        viewHolder.year.setText(date[0]);
        viewHolder.month.setText(date[1]);

        viewHolder.content.setText(pojo.creditsDesc + "");
        viewHolder.local.setText(pojo.source + "");
        viewHolder.points.setText(pojo.credits + "分");

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when the row was bound.
                listener.onItemClick(v,i);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    //Holder
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public MagicTextView year;
        public MagicTextView month;
        public MagicTextView content;
        public MagicTextView local;
        public MagicTextView points;

        public ViewHolder(View itemView) {
            super(itemView);
            year= (MagicTextView) itemView.findViewById(R.id.year);
            month = (MagicTextView) itemView.findViewById(R.id.month);
            content = (MagicTextView) itemView.findViewById(R.id.content);
            local = (MagicTextView) itemView.findViewById(R.id.local);
            points = (MagicTextView) itemView.findViewById(R.id.points);
        }
    }



    /**
     * Parses text in the form yyyy-MM-dd HH:mm:ss and returns two unpadded strings: month 3, day
     * 5, hour 9 and minute 7 give a date ending in -3-5 and the time 9:7. Returns null when
     * parsing throws ParseException.
     */
    public static String[] strToDateLong(String strDate) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // is lenient by default, so out-of-range fields roll over instead of failing, and any text
        // after the seconds is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String[] time = null;
        try {
            Date strtodate = formatter.parse(strDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(strtodate);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1.
            int month = calendar.get(Calendar.MONTH)+1;//月
            int day = calendar.get(Calendar.DATE);//日
            int hour = calendar.get(Calendar.HOUR_OF_DAY);//时
            int min = calendar.get(Calendar.MINUTE);//分
            time = new String[]{year+"-"+month+"-"+day,hour+":"+min};
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
