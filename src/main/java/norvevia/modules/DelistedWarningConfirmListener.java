/*
 * On confirming the delisting warning, turns off the host's auto refresh, confirms the order with
 * "0" and then closes the dialog.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.DelistedWarnChecker;

public final class DelistedWarningConfirmListener implements DialogInterface.OnClickListener {

    final DelistedWarnChecker checker;

    public DelistedWarningConfirmListener(DelistedWarnChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DelistedWarnChecker.getHost(this.checker).getAutoRefresh().setEnabled(false);
        // The dialog is dismissed only after confirmOrder returns.
        DelistedWarnChecker.getHost(this.checker).confirmOrder("0");
        DelistedWarnChecker.getHost(this.checker).getDialogTool().dismissDialog();
    }
}
