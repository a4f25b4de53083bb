/*
 * Turns message codes into the activity's requests: 100 fetches the product list, 200 queries
 * assets, and any other code is ignored.
 */
package norvevia.exch.ui;

import android.os.Handler;
import android.os.Message;

final class IdleFrameHandler extends Handler {
    final IdleFrameActivity outer;

    IdleFrameHandler(IdleFrameActivity idleframeactivity) {
        outer = idleframeactivity;

    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what==100){
            outer.requestProductList();
        }else if(msg.what==200){
            outer.requestAssetsQuery();
        }
    }

}
