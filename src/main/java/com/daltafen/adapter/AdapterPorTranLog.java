/*
 * Binds a list of TranLogPojo trades to rows showing name, symbol, price, quantity, a trade-type
 * label and the date. Each row is built from its holder views. When the last row is bound, the
 * optional callback is told so the caller can react.
 */
package com.daltafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.TranLogPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPorTranLog extends BaseAdapter {

    private Context context;
    private ArrayList<TranLogPojo> list;
    private ICallBack callback;

    public AdapterPorTranLog(ArrayList<TranLogPojo> list, Context context,ICallBack callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_por_tranlog, null);
            holder = new Holder();
            holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_symbol=(TextView) convertView.findViewById(R.id.txt_symbol);
            holder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_quantity=(TextView) convertView.findViewById(R.id.txt_quantity);
            holder.txt_trade_type=(TextView) convertView.findViewById(R.id.txt_type);
            holder.txt_riqi=(TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        TranLogPojo tran = list.get(position);
        holder.txt_name.setText(tran.name+"");
        holder.txt_symbol.setText(tran.getNumberSymbol());
        // Price and quantity are shown as absolute values, so a negative sign in the data never
        // appears; direction is shown by the type label instead.
        holder.txt_price.setText(NumberUtil.keepDecimalString(Math.abs(tran.tranPrice),2 ));
        holder.txt_quantity.setText(Math.abs(tran.quantity)+"");
        // Types 1 to 9 each map to a fixed Chinese label. Any other value, including 0, falls to
        // default and shows the same buy label as type 1.
        switch (tran.tranType) {
            case 1:
                holder.txt_trade_type.setText("买入");
                break;
            case 2:
                holder.txt_trade_type.setText("卖出");
                break;
            case 3:
                holder.txt_trade_type.setText("分红");
                break;
            case 4:
                holder.txt_trade_type.setText("配股");
                break;
            case 5:
                holder.txt_trade_type.setText("送股");
                break;
            case 6:
                holder.txt_trade_type.setText("融资买入");
                break;
            case 7:
                holder.txt_trade_type.setText("卖券还款");
                break;
            case 8:
                holder.txt_trade_type.setText("买券还款");
                break;
            case 9:
                holder.txt_trade_type.setText("融券卖出");
                break;
            default:
                holder.txt_trade_type.setText("买入");
                break;
        }

        try {
            // Keeps the first ten characters of happenDate, such as a yyyy-MM-dd prefix. A null or
            // shorter value throws, is caught, and leaves the date text unchanged.
            holder.txt_riqi.setText(tran.happenDate.subSequence(0, 10));
        } catch (Exception e) {
        }
        // 显示到最后一项时回调
        if(callback!=null && getCount()==position+1){
            callback.result(null, 0);
        }
        return convertView;
    }

    static class Holder {
        TextView txt_name, txt_price, txt_quantity, txt_riqi,txt_symbol,txt_trade_type;
    }

}
