package com.cyvodor.stock.trade;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdCheckIsSigedDelistedWarn;
import norvevia.exch.protocol.CmdMTOneEntrust;
import norvevia.exch.protocol.CmdOneEntrust;
import norvevia.exch.protocol.CmdSignDelistedWarn;
import norvevia.modules.DelistedWarningCancelListener;
import norvevia.modules.DelistedWarningSignListener;

/**
 * The delisting-risk step of an order screen: a stock the quote flags (field 27 "1") may only be bought once the
 * account has signed the risk notice (1104 asks, 1103 signs); then, or at once for other stocks, the order goes.
 */
public class DelistedWarnChecker {

	private static final String SIGN_TYPE = "1";

	private final ExchPageCallback host;
	private boolean delisted;

	public DelistedWarnChecker(ExchPageCallback host) {
		this.host = host;
	}

	public static ExchPageCallback getHost(DelistedWarnChecker checker) {
		return checker.host;
	}

	/** The quote's delisting flag of the stock being ordered. */
	public void setDelistedFlag(String flag) {
		delisted = "1".equals(flag);
	}

	/** Before an order: asks for the signature state of a flagged stock; on its reply, signs or orders. */
	public void handleDelistedWarn(Object info, int accountIndex) {
		// The 1104 reply comes back through this same method and is told apart by its type.
		if (info instanceof CmdCheckIsSigedDelistedWarn) {
			CmdCheckIsSigedDelistedWarn reply = (CmdCheckIsSigedDelistedWarn) info;
			// Already signed: the order goes without showing the notice.
			if (reply.haveSigned == 1) {
				host.confirmOrder("0");
			} else if (reply.canSign == 1) {
				host.getDialogTool().showTwoButtonDialog(host.getActivity(), "风险警示", reply.signInfo, "签署", "取消",
						new DelistedWarningSignListener(this, SIGN_TYPE, accountIndex),
						new DelistedWarningCancelListener(this));
			} else {
				// Neither signed nor signable: only the reply's text is shown and no order is
				// sent.
				host.getDialogTool().showMessage(host.getActivity(), reply.signInfo);
			}
		} else if (delisted) {
			// Only flagged stocks pay for this extra round trip; others order at once below.
			CmdCheckIsSigedDelistedWarn check = new CmdCheckIsSigedDelistedWarn();
			check.signType = SIGN_TYPE;
			TradeSession.getInstance().fillAccountInfo(check, accountIndex);
			// The reply reaches host as its ExchCallback, which hands it back here.
			ExchRequester.request(host.getActivity(), check, host, ShowProgressDialog.AT_START, true);
		} else {
			host.confirmOrder("0");
		}
	}

	/** The notice was signed: the order goes. */
	public void handleSignResult(ExchCmd cmd) {
		// A refused signature sends nothing, so the order is not placed.
		if (cmd instanceof CmdSignDelistedWarn && cmd.resCode == 0)
			host.confirmOrder("0");
	}

	/** The order was taken: its number is shown and the screen clears. */
	public void handleEntrustResult(ExchCmd cmd, int accountIndex) {
		host.getDialogTool().showMessage(host.getActivity(), "委托已提交，合同号：" + cmd.m_strEntSerial);
		host.AfterOrderSuccess();
	}
}
