/*
 * Handles the confirm click: it fully stops auto refresh (disabled, stopped, marked not running),
 * dismisses any tip, and only then calls confirmClick.
 */
package norvevia.exch.ui;

import android.view.View;

class MT_OrderSendActiv$onClickLis implements View.OnClickListener {
    final MT_OrderSendActiv activity;

    MT_OrderSendActiv$onClickLis(final MT_OrderSendActiv activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.autoRefresh.setRefreshEnabled(false);
        activity.autoRefresh.stopRefresh();
        activity.autoRefresh.setRunning(false);
        activity.dialogTool.dismissTip();
        activity.confirmClick();
    }
}
