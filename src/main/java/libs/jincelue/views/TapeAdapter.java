/*
 * Shows one side of a stock's order book as rows of level label, price and volume in
 * stock_tape_five_item views. The constructor copies the caller's volume and price arrays,
 * reverses them for the sell side, and spreads a single sell quote into five slots with the quote
 * last. Row labels come from a buy or sell string array resource. getView fills each row by
 * position from these arrays.
 */
package libs.jincelue.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;

import java.text.DecimalFormat;

public class TapeAdapter extends BaseAdapter {
	
	private String[] nums;
	private Resources res;
	private LayoutInflater inflater;
	private int[] vs;
	private float[] ps;
	private boolean isSell;
	int COUNT=5;
	private int max;
	int realcount=COUNT;
	private boolean isJj;
	
	DecimalFormat df = new DecimalFormat("#0.00");
	DecimalFormat dfprice=new DecimalFormat("#0.000");

	public TapeAdapter(Context context,int max, int[] mvs,float[] ps,boolean isSell,DecimalFormat dfprice){
		int[] temp=null;
		float[] tempp=null;
		// COUNT becomes the number of volumes, and ps must hold at least that many prices.
		COUNT=mvs.length;
		// The caller's formatter replaces the default and is the only one used for prices.
		this.dfprice=dfprice;
		if(!isSell)
		{
			
			temp=new int[COUNT];
			for(int i=0;i<temp.length;i++)
				temp[i]=mvs[i];
			tempp=new float[COUNT];
			for(int i=0;i<tempp.length;i++)
				tempp[i]=ps[i];
			vs=temp;
			this.ps=tempp;
		}
		else
		{
			// A single sell quote, e.g. mvs={300}, ps={10.5}, becomes vs={0,0,0,0,300} and
			// ps={0,0,0,0,10.5}, so it lands in the bottom row.
			if(ps.length!=1)
			{
				// sell side is shown in reverse order
				temp = new int[COUNT];
				for(int i=0;i<temp.length;i++)
					temp[i] = mvs[temp.length-1-i];
				tempp = new float[COUNT];
				for(int i=0;i<tempp.length;i++)
					tempp[i] = ps[tempp.length-1-i];
				vs = temp;
				this.ps = tempp;
			}
			else
			{
				temp=new int[]{0,0,0,0,mvs[0]};
				tempp=new float[]{0f,0f,0f,0f,ps[0]};
				vs=temp;
				this.ps=tempp;
			}
			
		}
		this.isSell=isSell;
		this.res = context.getResources();
		if(isSell){
			this.nums = this.res.getStringArray(R.array.tape_sell_num);
		}else{
			this.nums = this.res.getStringArray(R.array.tape_buy_num);
		}
		inflater = LayoutInflater.from(context);
		this.max=max;
	}

	@Override
	public int getCount() {
		// realcount is set from COUNT's initial value of 5, before the constructor reassigns
		// COUNT.
		return realcount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tmp = convertView;
		if(tmp==null)
		{
			tmp=inflater.inflate(R.layout.stock_tape_five_item, null);
		}
		
		// With a single sell quote, rows 0 to 3 are cleared and only row 4 gets data; on the buy
		// side a single level fills only row 0.
		if(COUNT==1&&isSell&&position<4)
		{
			TextView tv_name = (TextView) tmp.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) tmp.findViewById(R.id.tv_price);
			TextView tv_vol = (TextView) tmp.findViewById(R.id.tv_volumn);
			tv_name.setText("");
			tv_price.setText("");
			tv_vol.setText("");
		}
		else if(COUNT!=1||isSell||position<=0)
		{
			TextView tv_name = (TextView) tmp.findViewById(R.id.tv_name);
			TextView tv_price = (TextView) tmp.findViewById(R.id.tv_price);
			TextView tv_vol = (TextView) tmp.findViewById(R.id.tv_volumn);
			tv_name.setText(this.nums[position]);
			// Padded or empty levels have price 0 and show blank price and volume.
			if(this.ps[position]>0)
			{
				tv_price.setText(dfprice.format(this.ps[position]));
				tv_vol.setText(String.valueOf(this.vs[position]));
			}
			else
			{
				tv_price.setText("");
				tv_vol.setText("");
			}
			if(max!=0)
			{
				int num=(vs[position]*100/max);
			}
		}
		
		return tmp;
	}

}
