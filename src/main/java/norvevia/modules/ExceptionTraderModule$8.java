/*
 * Dialog button listener that closes the getPanelD object's dialogTool on any button; its
 * behaviour is the same as that of ExceptionTraderModule$11.
 */
package norvevia.modules;

import android.content.DialogInterface;

import com.cyvodor.stock.trade.ExceptionTraderModule;

public final class ExceptionTraderModule$8 implements DialogInterface.OnClickListener {
    final ExceptionTraderModule outer;

    ExceptionTraderModule$8(ExceptionTraderModule module) {
        this.outer = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExceptionTraderModule.getPanelD(this.outer).dialogTool.dismiss();
    }
}
