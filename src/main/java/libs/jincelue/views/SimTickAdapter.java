/*
 * Shows an array of sim_tick records as list rows of time, price and volume, after dropping
 * records whose Minute and Now are both zero. The constructor moves the kept records to the front
 * of a same-size array and counts them. getCount and getView then use that count to tell real rows
 * from blank filler rows, so the list always shows at least eleven rows.
 */
package libs.jincelue.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrovel.stock.bean.sim_tick;
import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class SimTickAdapter extends ArrayAdapter<sim_tick> {

	private LayoutInflater	inflater;
	private sim_tick[] ticks;
	private int count=0;
	DecimalFormat dfprice;

	public SimTickAdapter(Context context, sim_tick[] ticks,DecimalFormat dfprice) {
		super(context, 0, ticks);
		this.dfprice=dfprice;
		count=0;
		inflater = LayoutInflater.from(context);
		if(ticks!=null)
		{
			// keep only ticks that carry a minute or a price
			sim_tick[] tmptick=new sim_tick[ticks.length];
			for(sim_tick tick:ticks)
			{
				if(tick.Minute!=0||tick.Now!=0)
				{
					tmptick[count]=tick;
					count++;
				}
			}
			this.ticks=tmptick;
		}
	}

	@Override
	public int getCount() {
		// With fewer than ten kept ticks the list is padded to eleven rows: 4 ticks give 11 rows,
		// with positions 4 to 10 blank. From ten ticks up, the count is exact.
		return count<10?11:count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		sim_tick st = position<count?this.ticks[position]:null;
		View tmp = convertView;
		if(convertView==null)
		{
			tmp=inflater.inflate(R.layout.stock_sim_tick_item, null);
		}
		// Filler rows clear all three texts, because a recycled view may still hold an earlier
		// tick.
		if(position>count-1)
		{
			TextView tv_min = (TextView) tmp.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) tmp.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) tmp.findViewById(R.id.tv_nowvol);
			tv_min.setText("");
			tv_now.setText("");
			tv_nowvol.setText("");
		}
		else
		{
			
			TextView tv_min = (TextView) tmp.findViewById(R.id.tv_min);
			TextView tv_now = (TextView) tmp.findViewById(R.id.tv_now);
			TextView tv_nowvol = (TextView) tmp.findViewById(R.id.tv_nowvol);
			if(st.InOutFlag==0)
				tv_now.setTextColor(Color.GREEN);
			else
				tv_now.setTextColor(Color.RED);
			// Minute is split into hours and minutes, so 570 is shown as 09:30.
			tv_min.setText(String.format("%02d:%02d", st.Minute/60, st.Minute%60));
			tv_now.setText(dfprice.format(st.Now));
			tv_nowvol.setText(st.NowVol+"");
		}
		return tmp;
	}

}
