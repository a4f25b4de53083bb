/*
 * Closes the delisting warning dialog when its close button is pressed, using the checker's host
 * dialog tool; no order or signing request follows.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.DelistedWarnChecker;

public final class DelistedWarningCloseListener implements DialogInterface.OnClickListener {

    final DelistedWarnChecker checker;

    public DelistedWarningCloseListener(DelistedWarnChecker checker) {
        this.checker = checker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DelistedWarnChecker.getHost(this.checker).getDialogTool().dismissDialog();
    }
}
