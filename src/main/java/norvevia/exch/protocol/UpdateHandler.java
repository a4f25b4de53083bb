/*
 * Shows the update error on the thread that created CmdStockUpdate: unpackBody sends message 0,
 * and handleMessage displays that command's m_strErrMsg in a dialog.
 */
package norvevia.exch.protocol;

import android.os.Handler;
import android.os.Message;

import norvevia.util.DialogTool;

final class UpdateHandler extends Handler {
final CmdStockUpdate cmdStockUpdate;

UpdateHandler(CmdStockUpdate cmdstockupdate) {
    super();
    cmdStockUpdate = cmdstockupdate;
}

@Override
public void handleMessage(Message message) {
    new DialogTool(cmdStockUpdate.context).showMessage(cmdStockUpdate.context, cmdStockUpdate.m_strErrMsg);
}

}
