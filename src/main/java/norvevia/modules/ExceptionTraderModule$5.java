/*
 * Dialog button listener that passes TradeSession's moneyBillNo, read when clicked, to
 * sendMerStock on the object that getPanelB returns; the same action as ExceptionTraderModule$2,
 * but through getPanelB.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.ExceptionTraderModule;
import com.cyvodor.stock.trade.TradeSession;

public final class ExceptionTraderModule$5 implements DialogInterface.OnClickListener {
    final ExceptionTraderModule outer;

    public ExceptionTraderModule$5(ExceptionTraderModule module) {
        this.outer = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExceptionTraderModule.getPanelB(this.outer).sendMerStock(TradeSession.getInstance().moneyBillNo);
    }
}
