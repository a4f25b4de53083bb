/*
 * Acts when the input popup closes: it restarts auto refresh and then works on the side given by
 * currPage. If the popup belonged to that side's price field, it refetches the available quantity.
 * Otherwise it checks the typed count against the maximum shown. A zero count is cleared and a
 * count with leading zeros is normalised. Bad counts raise a toast at the count field, and valid
 * ones open the quantity popup.
 */
package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow;

import java.math.BigDecimal;

/**
 * PopupWindow消失时触发事件<br>
 */
class MT_OrderSendActiv$disListener implements PopupWindow.OnDismissListener {

    final MT_OrderSendActiv activity;

    /**
     * 当前获取焦点的输入框
     */
    private EditText editText;

    public MT_OrderSendActiv$disListener(MT_OrderSendActiv activiy, EditText et) {
        activity = activiy;
        editText = et;
    }

    public void onDismiss() {
        // Refresh is turned back on first, whichever field closed the popup.
        activity.autoRefresh.setRefreshEnabled(true);
        activity.autoRefresh.startRefresh();
        if (activity.currPage == 0) {
            // 价格输入框获得焦点重新获取可买数量
            if (editText == activity.stkPriceEditText) {
                activity.getCurrentCount();
            } else {
                // 校验输入的买入数量
                String countTxt = activity.stkCountEditText.getText().toString();
                String maxTxt = activity.stkMaxNumText.getText().toString();
                // The empty checks keep substring(0, 1) from failing on empty text, and both texts
                // must start with a digit before they are parsed.
                if ((countTxt != null) && !"".equals(countTxt) &&
                        (maxTxt != null) && !"".equals(maxTxt)) {
                    if (countTxt.substring(0, 1).matches("[0-9]") &&
                            maxTxt.substring(0, 1).matches("[0-9]")) {
                        BigDecimal maxNum = new BigDecimal(maxTxt);
                        BigDecimal currNum = new BigDecimal(countTxt);

                        // A count of 000 equals zero and empties the field; 0300 is rewritten as
                        // 300.
                        if (currNum.equals(BigDecimal.ZERO)) {
                            activity.stkCountEditText.getText().clear();
                        } else if (countTxt.startsWith("0")) {
                            activity.stkCountEditText.setText(currNum + "");
                        }
                        // location receives the count field's screen x and y, which place the
                        // toasts and the popup.
                        int[] location = new int[2];
                        activity.stkCountEditText.getLocationOnScreen(location);
                        // Buy counts must be whole hundreds: 250 divided by 100 gives 2.5, which
                        // has a dot, so the toast shows; 300 gives 3 and passes.
                        if (currNum.divide(BigDecimal.valueOf(100)).toString()
                                .contains(".")) {
                            activity.dialogTool.showToastAt(MT_OrderSendActiv.instance,
                                    "请输入100的整数倍", location[0], location[1]);
                        } else {
                            // The max check runs only with the buy tab checked and limited price
                            // not selected; within the max, the popup opens only under market
                            // price.
                            if (activity.tabBuyRadio.isChecked()
                                    && !activity.limitedPriceButton.isSelected()) {
                                if (currNum.compareTo(maxNum) > 0) {
                                    activity.dialogTool.showToastAt(MT_OrderSendActiv.instance,
                                            "超出最大可买数量", location[0], location[1]);
                                } else {
                                    if (activity.marketPriceButton.isSelected()) {
                                        activity.showQuantityPopup(currNum, location);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 价格输入框获得焦点重新获取可卖数量
            if (editText == activity.stkPriceEditTextS) {
                activity.getCurrentCountS();
            } else {
                // 校验输入的卖出数量
                String countTxt = activity.stkCountEditTextS.getText().toString();
                String maxTxt = activity.stkMaxNumTextS.getText().toString();
                // 去掉可卖数量的小数部分
                if (maxTxt.contains(".")) {
                    maxTxt = maxTxt.substring(0, maxTxt.indexOf("."));
                }
                if ((countTxt != null) && !"".equals(countTxt) &&
                        (maxTxt != null) && !"".equals(maxTxt)) {
                    if (countTxt.substring(0, 1).matches("[0-9]") &&
                            maxTxt.substring(0, 1).matches("[0-9]")) {
                        BigDecimal maxNum = new BigDecimal(maxTxt);
                        BigDecimal currNum = new BigDecimal(countTxt);

                        if (currNum.equals(BigDecimal.ZERO)) {
                            activity.stkCountEditTextS.getText().clear();
                        } else if (countTxt.startsWith("0")) {
                            activity.stkCountEditTextS.setText(currNum + "");
                        }
                        int[] location = new int[2];
                        activity.stkCountEditTextS.getLocationOnScreen(location);
                        // Sell counts have no multiple-of-100 rule; any count up to the max opens
                        // the quantity popup.
                        if (currNum.compareTo(maxNum) > 0) {
                            activity.dialogTool.showToastAt(MT_OrderSendActiv.instance,
                                    "超出最大可卖数量", location[0], location[1]);
                        } else {
                            activity.showQuantityPopup(currNum, location);
                        }
                    }
                }
            }
        }
    }

}
