/*
 * Closes the delisting warning dialog when its cancel button is pressed, through the dialog tool
 * of the checker's host; no order is confirmed and nothing is signed.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.DelistedWarnChecker;

public final class DelistedWarningCancelListener implements DialogInterface.OnClickListener {

    final DelistedWarnChecker checker;

    public DelistedWarningCancelListener(DelistedWarnChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DelistedWarnChecker.getHost(this.checker).getDialogTool().dismissDialog();
    }
}
