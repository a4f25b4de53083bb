/*
 * Signs the delisting risk warning of the type and account index given at construction, then
 * closes the dialog. The sign command carries signType and is requested with a progress dialog
 * shown at start, using the host's activity as context and the host itself as a request argument.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask;
import com.cyvodor.stock.trade.DelistedWarnChecker;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.TradeSession;

import norvevia.exch.protocol.CmdSignDelistedWarn;

public final class DelistedWarningSignListener implements DialogInterface.OnClickListener {

    final DelistedWarnChecker checker;
    final String signType;
    final int shopIndex;

    public DelistedWarningSignListener(DelistedWarnChecker checker, String signType, int shopIndex) {
        this.checker = checker;
        this.signType = signType;
        this.shopIndex = shopIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CmdSignDelistedWarn command = new CmdSignDelistedWarn();
        command.signType = this.signType;
        // The session only fills in the account of shopIndex; ExchRequester sends the command.
        TradeSession.getInstance().sendCmd(command, this.shopIndex);
        // A failed request is only printed; auto refresh is still turned off and the dialog still
        // dismissed afterwards.
        try {
            ExchRequester.request(DelistedWarnChecker.getHost(this.checker).getActivity(), command, DelistedWarnChecker.getHost(this.checker), AbsAsyncWaitTask.ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DelistedWarnChecker.getHost(this.checker).getAutoRefresh().setEnabled(false);
        DelistedWarnChecker.getHost(this.checker).getDialogTool().dismissDialog();
    }
}
