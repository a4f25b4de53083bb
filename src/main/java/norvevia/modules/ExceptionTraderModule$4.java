/*
 * Dialog button listener that, for any button, dismisses the dialogTool belonging to the object
 * returned by ExceptionTraderModule.getPanelB for the stored module.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.ExceptionTraderModule;

public final class ExceptionTraderModule$4 implements DialogInterface.OnClickListener {
    final ExceptionTraderModule outer;

    public ExceptionTraderModule$4(ExceptionTraderModule module) {
        this.outer = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExceptionTraderModule.getPanelB(this.outer).dialogTool.dismiss();
    }
}
