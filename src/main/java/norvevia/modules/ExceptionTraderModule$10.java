/*
 * Dialog button listener that starts TraderSelectActiv, putting the trader id captured at
 * construction under the "traderId" extra. The object returned by getPanelC is both the Intent's
 * context and the caller of startActivity; the dialog itself is not dismissed here.
 */
package norvevia.modules;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvodor.stock.trade.ExceptionTraderModule;

import norvevia.exch.ui.TraderSelectActiv;

public final class ExceptionTraderModule$10 implements DialogInterface.OnClickListener {
    final ExceptionTraderModule outer;
    final String traderId;
    ExceptionTraderModule$10(ExceptionTraderModule module, String traderId) {
        this.outer = module;
        this.traderId = traderId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ExceptionTraderModule.getPanelC(this.outer), TraderSelectActiv.class);
        intent.putExtra("traderId", traderId);
        ExceptionTraderModule.getPanelC(this.outer).startActivity(intent);
    }
}
