/*
 * Shows recommended stocks in a list, each row with name, symbol, a weight labelled as a follow
 * index, and a rise/fall rate that is fetched lazily. When a row is bound and its stock has no
 * security yet, getView starts a background quote request for that symbol and records the stock in
 * the loading set so later binds don't start another request. When the request produces a named
 * quote, over attaches it to the stock and calls notifyDataSetChanged, so the rate appears when
 * the rows are bound again. Until then the row shows "--" in black.
 */
package com.fenlelin.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.http.HttpUpdate;
import com.fenlelin.android.pojo.SecurityPojo;
import com.fenlelin.android.pojo2.RecommendStockPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 推荐的股票
 */
public class AdapterRecommendStock extends BaseAdapter {

    ArrayList<RecommendStockPojo> list;
    Context context;
    /**
     * Stocks whose quote request is running; lookups use RecommendStockPojo's equals/hashCode.
     * Entries are added in getView and removed in over whatever the outcome, so a failed stock can
     * be requested again on a later bind.
     */
    private final HashSet<RecommendStockPojo> loading = new HashSet<RecommendStockPojo>();

    public AdapterRecommendStock(Context context, ArrayList<RecommendStockPojo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // The Holder keeps the four TextViews so a recycled row is re-bound without calling
            // findViewById again.
            view = LayoutInflater.from(context).inflate(R.layout.item_recommend_stock, null);
            holder = new Holder();
            holder.txtName = (TextView) view.findViewById(R.id.txt_stock_name);
            holder.txtSymbol = (TextView) view.findViewById(R.id.txt_stock_symbol);
            holder.txtZhishu = (TextView) view.findViewById(R.id.txt_zs);
            holder.txtRate = (TextView) view.findViewById(R.id.txt_float_rate);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final RecommendStockPojo stock = list.get(i);
        holder.txtName.setText(stock.stockName);
        holder.txtSymbol.setText(stock.symbol);
        holder.txtZhishu.setText("关注指数:" + stock.weight);

        // stock.security is only assigned once the request succeeds; loading keeps this row from
        // being requested again while its request is still running.
        if (stock.security == null && !loading.contains(stock)) {
            //网络请求
        	loading.add(stock);
        	// A fresh SecurityPojo carrying only the symbol is filled by the request and only
        	// attached to the stock in over when it got a name, so a failed request leaves
        	// stock.security null.
        	final SecurityPojo security = new SecurityPojo();
        	security.symbol=stock.symbol;
        	new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
				@Override
				public Object run() {
					// updateStockSecurity swallows its failures; the name is only set by a quote
					// that was read.
					HttpUpdate.updateStockSecurity(security);
					return security.name == null ? null : security;
				}
				@Override
				public void over(Object object) {
					loading.remove(stock);
					if (object != null) {
						// notifyDataSetChanged makes the list bind its rows again, and this time
						// getView takes the security branch below.
						stock.security = security;
						AdapterRecommendStock.this.notifyDataSetChanged();
					}
				}
			});
        }

        // security stays null until its request has succeeded, so the row shows "--" meanwhile.
        if (stock.security != null) {
            // The rate is formatted by NumberUtil with two decimals and a "%" suffix. Only a rate
            // strictly above zero gets the red colour; 0.0 and negatives get the green one.
            double rate = stock.security.floatRate;
            holder.txtRate.setText(NumberUtil.keepDecimalString(stock.security.floatRate, 2) + "%");
            if (rate > 0)
                holder.txtRate.setTextColor(Color.parseColor("#BC151C"));
            else
                holder.txtRate.setTextColor(Color.parseColor("#16a539"));
        } else {
            // Text and colour are reset here because a recycled view may still show another
            // stock's rate.
            holder.txtRate.setText("--");
            holder.txtRate.setTextColor(Color.BLACK);
        }
        return view;
    }



    static class Holder {
        TextView txtName;
        TextView txtSymbol;
        TextView txtZhishu;
        TextView txtRate;
    }

}
