/*
 * Keeps buttons in step with the order form as text changes. On the page given by the activity's
 * currPage, the confirm button is enabled only when the code, count and price fields are all
 * non-empty. On every change, each side's full and half position radios are enabled only while
 * that side's stock code field is non-empty. Both radio checks run whatever page is current.
 */
package norvevia.exch.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class MT_OrderSendActiv$InputWatcher implements TextWatcher {
    final MT_OrderSendActiv activity;

    MT_OrderSendActiv$InputWatcher(MT_OrderSendActiv activiy) {
        activity = activiy;
    }

    /**
     * Only onTextChanged acts; this and beforeTextChanged are empty.
     */
    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charsquence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence charsquence, int i, int j, int k) {
        // currPage 0 checks the buy fields and 1 the sell fields; any other value leaves both
        // confirm buttons as they are.
        if (!(activity.currPage == 0)) {
            if  (!(activity.currPage == 1)) {

            } else {
                if (("".equals(activity.stkCodeEditTextS.getText().toString())) ||
                        ("".equals(activity.stkCountEditTextS.getText().toString())) ||
                        ("".equals(activity.stkPriceEditTextS.getText().toString()))){
                    activity.sellConfirmButton.setEnabled(false);
                } else {
                    activity.sellConfirmButton.setEnabled(true);
                }
            }
        } else {
            if (("".equals(activity.stkCodeEditText.getText().toString())) ||
                    ("".equals(activity.stkCountEditText.getText().toString())) ||
                    ("".equals(activity.stkPriceEditText.getText().toString())) ){
                activity.confirmButton.setEnabled(false);
            } else {
                activity.confirmButton.setEnabled(true);
            }
        }

        // 买入股票代码为空时禁用全仓/半仓选项
        if ("".equals(activity.stkCodeEditText.getText().toString())) {
            activity.allStorehouseRadio.setEnabled(false);
            activity.halfStorehouseRadio.setEnabled(false);
        } else {
            activity.allStorehouseRadio.setEnabled(true);
            activity.halfStorehouseRadio.setEnabled(true);
        }

        // 卖出股票代码为空时禁用全仓/半仓选项
        if ("".equals(activity.stkCodeEditTextS.getText().toString())) {
            activity.sellAllRadio.setEnabled(false);
            activity.sellHalfRadio.setEnabled(false);
        } else {
            activity.sellAllRadio.setEnabled(true);
            activity.sellHalfRadio.setEnabled(true);
        }
    }
}
