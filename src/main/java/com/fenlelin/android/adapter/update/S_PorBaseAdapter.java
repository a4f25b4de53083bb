/*
 * Feeds a sticky-header ListView with portfolio rows of two kinds: holdings, whose typeMode is 2,
 * and pending orders, which are every other typeMode. Headers are grouped by typeMode. A shared
 * showProfit flag chooses whether holdings show price, market value and float profit, or cost,
 * weight and rate, and getHeaderView uses the same flag to relabel the columns. For an authorised
 * account (isAuthAccount 1), tapping a holding's value cell flips the flag, rebinds every visible
 * row and header through notifyDataSetChanged, and reports the new mode to the callback. For other
 * accounts the quantity is always masked.
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.pojo.update.S_PorPojo;
import com.fenlelin.android.util.NumberUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class S_PorBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter,
        SectionIndexer {
    private final Context mContext;
    /**
     * This is the caller's list, used as is. Rows with the same typeMode should be adjacent,
     * because the sticky list starts a new header wherever the header id changes between
     * neighbouring positions.
     */
    private ArrayList<S_PorPojo> dateList;

    private LayoutInflater mInflater;
    private ICallBack callback;
    /**
     * Only the value 1 unlocks real quantities, market values and the mode toggle. Every other
     * value is treated as unauthorised.
     */
    private int isAuthAccount;
    public S_PorBaseAdapter(Context context, ArrayList<S_PorPojo> dateList,
                            ICallBack callback, int isAuthAccount) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dateList = dateList;
        this.callback = callback;
        this.isAuthAccount = isAuthAccount;
        // This runs after the field initializer of showProfit, so it decides the starting mode:
        // profit mode for authorised accounts, cost mode for everyone else.
        if (isAuthAccount == 1) {
            showProfit = true;
        }else {
            showProfit = false;
        }
    }

    @Override
    public int getCount() {
        return dateList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ListView requires getItemViewType to return values from 0 to this count minus one, so every
     * typeMode in the data must lie in 0..2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int typeId = dateList.get(position).typeMode;
        return typeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HolderOrder holderOrder = null;
        HolderHolding holderHolding = null;
        // type 2 rows are holdings, all others are pending orders
        int typeId = getItemViewType(position);
        if (convertView == null) {

            if (typeId == 2) {
                holderHolding = new HolderHolding();
                convertView = mInflater.inflate(R.layout.item_por_holding,
                        parent, false);
                holderHolding.txtName = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holderHolding.txtSymbol = (TextView) convertView
                        .findViewById(R.id.txt_symbol);
                holderHolding.txt02 = (TextView) convertView
                        .findViewById(R.id.txt_02);
                holderHolding.txt03 = (TextView) convertView
                        .findViewById(R.id.txt_03);
                holderHolding.txt04 = (TextView) convertView
                        .findViewById(R.id.txt_04);
                holderHolding.txt05 = (TextView) convertView
                        .findViewById(R.id.txt_05);
                convertView.setTag(holderHolding);
            } else {

                holderOrder = new HolderOrder();
                convertView = mInflater.inflate(R.layout.item_por_order, parent,
                        false);
                holderOrder.txt_name = (TextView) convertView
                        .findViewById(R.id.txt_name);
                holderOrder.txt_symbol = (TextView) convertView
                        .findViewById(R.id.txt_symbol);
                holderOrder.txt_price = (TextView) convertView
                        .findViewById(R.id.txt_price);
                holderOrder.txt_quantity = (TextView) convertView
                        .findViewById(R.id.txt_quantity);
                holderOrder.txt_type = (TextView) convertView
                        .findViewById(R.id.txt_type);
                holderOrder.txt_time = (TextView) convertView
                        .findViewById(R.id.txt_time);

                convertView.setTag(holderOrder);
            }

        } else {

            // A recycled view comes from the same view type, so its tag should match. If the cast
            // fails anyway, the view is returned without being rebound.
            if (typeId == 2) {
                try {
                    holderHolding = (HolderHolding) convertView.getTag();
                } catch (Exception e) {
                    return convertView;
                }
            } else {
                try {
                    holderOrder = (HolderOrder) convertView.getTag();
                } catch (Exception e) {
                    return convertView;
                }
            }

        }

        S_PorPojo hold = dateList.get(position);

        if (typeId == 2) {
            holderHolding.txtName.setText(hold.name);
            holderHolding.txtSymbol.setText(hold.getNumberSymbol());
            // This price text stays only in authorised profit mode. Both cost-mode paths below
            // overwrite it with the buy cost.
            holderHolding.txt02.setText(hold.price + "");
            // initValueView fills txt05 and sets its colour and click behaviour before the
            // remaining cells depend on the mode.
            initValueView(holderHolding.txt05,hold);
            // Unauthorised accounts stay in cost mode: they see buy cost, masked quantity and
            // weight, and their rows keep whatever text colour the recycled view last had.
            if (isAuthAccount != 1) {
                holderHolding.txt02.setText(NumberUtil.keepDecimalString(hold.buy_cost, 2));
                holderHolding.txt03.setText("***");
                holderHolding.txt04.setText(hold.weight + "%");
            } else {
                holderHolding.txt03.setText(hold.usableAmount + "");

                // Market value is usableAmount times price: 200 units at 12.5 passes 2500 to the
                // formatter, rounded to one decimal.
                if (showProfit) {
                    holderHolding.txt04
                            .setText(NumberUtil.keepDecimalStringWan(hold.usableAmount *
                                    hold.price, 1));
                } else {
                    holderHolding.txt02.setText(NumberUtil.keepDecimalString(
                            hold.buy_cost, 2));
                    holderHolding.txt04.setText(hold.weight + "%");
                }
                // Both branches set all five text colours, so an authorised row never keeps the
                // colours of the row the view last showed. btnType 1 uses the lighter colour; any
                // other value uses black, with a grey symbol.
                if (hold.btnType == 1) {
                    holderHolding.txtName.setTextColor(Color.parseColor("#BABEBF"));
                    holderHolding.txt02.setTextColor(Color.parseColor("#BABEBF"));
                    holderHolding.txt03.setTextColor(Color.parseColor("#BABEBF"));
                    holderHolding.txt04.setTextColor(Color.parseColor("#BABEBF"));
                    holderHolding.txtSymbol.setTextColor(Color.parseColor("#BABEBF"));
                }else {
                    holderHolding.txtName.setTextColor(Color.parseColor("#000000"));
                    holderHolding.txt02.setTextColor(Color.parseColor("#000000"));
                    holderHolding.txt03.setTextColor(Color.parseColor("#000000"));
                    holderHolding.txt04.setTextColor(Color.parseColor("#000000"));
                    holderHolding.txtSymbol.setTextColor(Color.parseColor("#7e7e7e"));
                }
            }
        } else {
            // For unauthorised accounts only the quantity is masked.
            holderOrder.txt_name.setText(hold.name);
            holderOrder.txt_symbol.setText(hold.getNumberSymbol());
            holderOrder.txt_price.setText(hold.price + "");
            holderOrder.txt_quantity.setText(isAuthAccount != 1 ? "***" : hold.amount + "");
            // Each type code maps to its own label. Any code not listed falls back to the same
            // label as BUY.
            if (hold.type.equals("BUY")) {
                holderOrder.txt_type.setText("买入");
            } else if (hold.type.equals("SELL")) {
                holderOrder.txt_type.setText("卖出");
            } else if (hold.type.equals("LONGBUY")) {
                holderOrder.txt_type.setText("融资买入");
            } else if (hold.type.equals("LONGSELL")) {
                holderOrder.txt_type.setText("卖券还款");
            } else if (hold.type.equals("DIVIDEND")) {
                holderOrder.txt_type.setText("分红");
            } else if (hold.type.equals("ALLOTBUY")) {
                holderOrder.txt_type.setText("配股");
            } else if (hold.type.equals("BONUSBUY")) {
                holderOrder.txt_type.setText("送股");
            } else if (hold.type.equals("SHORTBUY")) {
                holderOrder.txt_type.setText("买券还款");
            } else if (hold.type.equals("SHORTSELL")) {
                holderOrder.txt_type.setText("融券卖出");
            } else {
                holderOrder.txt_type.setText("买入");
            }
            holderOrder.txt_time.setText(hold.getTwoLineTime());
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.s_por_header_now, parent,
                    false);
            holder.txt_01 = (TextView) convertView.findViewById(R.id.txt_01);
            holder.txt_02 = (TextView) convertView.findViewById(R.id.txt_02);
            holder.txt_03 = (TextView) convertView.findViewById(R.id.txt_03);
            holder.txt_04 = (TextView) convertView.findViewById(R.id.txt_04);
            holder.txt_05 = (TextView) convertView.findViewById(R.id.txt_05);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header's kind follows the type of the row at this position, matching how getHeaderId
        // groups rows.
        if (getItemViewType(position) == 2) {

            holder.txt_01.setText("当前持仓");
            holder.txt_05.setText("收益/盈亏");
            if (showProfit) {
                holder.txt_02.setText("价格");
                holder.txt_04.setText("市值");
            }else {
                holder.txt_02.setText("成本");
                holder.txt_04.setText("仓位");
            }
        } else {
            holder.txt_01.setText("在途挂单");
            holder.txt_02.setText("价格");
            holder.txt_04.setText("类型");
            holder.txt_05.setText("日期");
        }
        return convertView;
    }

    class HeaderViewHolder {
        TextView txt_01, txt_02, txt_03, txt_04, txt_05;
    }

    class HolderHolding {
        TextView txtName, txtSymbol;
        TextView txt02, txt03, txt04, txt05;
    }

    class HolderOrder {
        TextView txt_name, txt_symbol, txt_price, txt_quantity, txt_type,
                txt_time;
    }

    /**
     * Header ids group the rows by their type mode, so the same position
     * always returns the same id.
     */
    @Override
    public long getHeaderId(int position) {
        S_PorPojo pojo = dateList.get(position);
        return pojo.typeMode;
    }

    @Override
    public Object[] getSections() {
        // No sections are offered: every section and position maps to 0.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * The initializer value is always overwritten in the constructor, and afterwards only the
     * authorised toggle changes it.
     */
    private boolean showProfit = true;

    /**
     * Colours and fills the value cell from the current mode. In profit mode, floatProfit 0 or
     * above picks a red selector and a negative value picks a green one; in cost mode, rate
     * decides the same way, and the text gets two decimals and a % sign. btnType 1 chooses the
     * _two variant of either colour.
     */
    private void initValueView(final TextView txtValue, S_PorPojo hold) {

        if (showProfit) {
            if (hold.floatProfit>=0) {
                if (hold.btnType == 1) {
                    txtValue.setBackgroundResource(R.drawable.selector_color_red_two);
                }else {
                    txtValue.setBackgroundResource(R.drawable.selector_color_red);
                }
            } else {
                if (hold.btnType == 1) {
                    txtValue.setBackgroundResource(R.drawable.selector_color_green_two);
                }else {
                    txtValue.setBackgroundResource(R.drawable.selector_color_green);
                }
            }
            txtValue.setText(NumberUtil.keepDecimalStringWan(hold.floatProfit, 2));
        } else {
            if (hold.rate>=0) {
                if (hold.btnType == 1) {
                    txtValue.setBackgroundResource(R.drawable.selector_color_red_two);
                }else {
                    txtValue.setBackgroundResource(R.drawable.selector_color_red);
                }
            } else {
                if (hold.btnType == 1) {
                    txtValue.setBackgroundResource(R.drawable.selector_color_green_two);
                }else {
                    txtValue.setBackgroundResource(R.drawable.selector_color_green);
                }
            }
            txtValue.setText(NumberUtil.keepDecimalString(hold.rate, 2)
                    + "%");
        }
        // Only authorised accounts get a toggle. Other accounts have any earlier listener removed,
        // because the view may be a recycled one.
        if (isAuthAccount == 1) {
            txtValue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The flag is flipped before the refresh so that the rebound rows and headers
                    // read the new mode. The callback then receives 0 for profit mode and 1 for
                    // cost mode.
                    showProfit = !showProfit;
                    notifyDataSetChanged();
                    if (callback != null) {
                        if (showProfit) {
                            callback.result(null, 0);
                        } else {
                            callback.result(null, 1);
                        }
                    }
                }
            });
        }
        else {
            txtValue.setOnClickListener(null);
        }

    }
}
