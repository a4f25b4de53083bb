/*
 * Handler that turns messages into login calls on the flow, each with false as the third argument.
 * A what of 1 passes no account or password, 3 passes AppConfig.account without a password, and
 * any other code does nothing.
 */
package norvevia.modules;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.IndependenceFlashFlow;

import java.util.Map;

public final class IndependenceFlashFlow$1 extends Handler {
    final IndependenceFlashFlow outer;

    public IndependenceFlashFlow$1(IndependenceFlashFlow flow) {
        this.outer = flow;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.outer.login((String) null, (String) null, false);
                break;
            case 2:
                // obj must be a Map holding the account under "xctAcc" and the password under
                // "xctPass"; an absent key gives null.
                Map params = (Map) message.obj;
                this.outer.login((String) params.get("xctAcc"), (String) params.get("xctPass"), false);
                break;
            case 3:
                this.outer.login(AppConfig.account, (String) null, false);
        }

    }
}
