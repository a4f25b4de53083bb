/*
 * Turns any message it receives into a location request on the boot object's location holder; the
 * message's content is ignored.
 */
package norvevia.location;

import android.os.Handler;
import android.os.Message;

import com.cyvodor.stock.trade.Boot;

public final class BootHandler extends Handler {
    final Boot boot;

    public BootHandler(Boot boot) {
        this.boot = boot;
    }

    @Override
    public void handleMessage(Message msg) {
        Boot.getLocationHolder(boot).getLocation();
    }
}
