/*
 * Binds a list of PositionPojo holdings to rows showing name, symbol, total quantity, buy cost and
 * one value cell. The value cell shows either the profit amount or the total profit rate, chosen
 * by one showProfit flag that all rows share. Tapping any value cell flips the flag and redraws
 * the list. The callback fires when the last row is bound.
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
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

public class AdapterPorHisPosition extends BaseAdapter{
    Context context;
    ArrayList<PositionPojo> listPosition;
    private ICallBack callback;
    /**
     * Shared by every row, so one tap switches the value column for the whole list rather than for
     * one row.
     */
    private boolean showProfit = true;
    public AdapterPorHisPosition(Context context,ArrayList<PositionPojo> listPosition,ICallBack callback){
        this.context = context;
        this.listPosition = listPosition;
        this.callback = callback;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return listPosition==null?0:listPosition.size();
    }

    @Override
    public Object getItem(int position) {
        return listPosition.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_por_his_position, null);
            holder= new Holder();
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtSymbol = (TextView) convertView.findViewById(R.id.txt_symbol);
            holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
            holder.txtValue = (TextView) convertView.findViewById(R.id.txt_value);
            holder.txtBuyCost = (TextView) convertView.findViewById(R.id.txt_cost);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        PositionPojo pos = listPosition.get(position);
        holder.txtName.setText(pos.name+"");
        holder.txtSymbol.setText(pos.getNumberSymbol());
        holder.txtCount.setText(pos.totalQuantity+"");
        holder.txtBuyCost.setText(NumberUtil.keepDecimalString(pos.buyCost,2 ));
        initValueView(holder.txtValue,pos);
        // 显示到最后一项时回调
        if(position==getCount()-1){
            callback.result(null, 0);
        }
        return convertView;
    }

    private void initValueView(TextView txtValue,PositionPojo pos) {
        // Zero counts as a gain in both modes and gets the red background; only negative values
        // get green.
        if(showProfit){
            if(pos.happenProfitValue>=0){
                txtValue.setBackgroundResource(R.drawable.selector_color_red);
            }else{
                txtValue.setBackgroundResource(R.drawable.selector_color_green);
            }
            txtValue.setText(NumberUtil.keepDecimalString(pos.happenProfitValue,2));
        }else{
            if(pos.totalProfitRate>=0){
                txtValue.setBackgroundResource(R.drawable.selector_color_red);
            }else{
                txtValue.setBackgroundResource(R.drawable.selector_color_green);
            }
            txtValue.setText(NumberUtil.keepDecimalString(pos.totalProfitRate,2)+"%");
        }
        // The listener is set again on each bind, so a recycled view always toggles the same
        // shared flag.
        txtValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfit=!showProfit;
                notifyDataSetChanged();
            }
        });
    }

    static class Holder{
        TextView txtName,txtSymbol,txtCount,txtValue,txtBuyCost;
    }
}
