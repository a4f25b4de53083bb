/*
 * Dialog button listener that launches TraderSelectActiv, passing the trader id fixed at
 * construction under the "traderId" extra. The getPanelD object supplies the Intent's context and
 * also starts the activity; the dialog argument and button index are unused.
 */
package norvevia.modules;

import android.content.DialogInterface;
import android.content.Intent;

import com.cyvodor.stock.trade.ExceptionTraderModule;

import norvevia.exch.ui.TraderSelectActiv;

public final class ExceptionTraderModule$12 implements DialogInterface.OnClickListener {
    final ExceptionTraderModule outer;
    final String traderId;
    ExceptionTraderModule$12(ExceptionTraderModule module, String traderId) {
        this.outer = module;
        this.traderId = traderId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ExceptionTraderModule.getPanelD(this.outer), TraderSelectActiv.class);
        intent.putExtra("traderId", traderId);
        ExceptionTraderModule.getPanelD(this.outer).startActivity(intent);
    }
}
