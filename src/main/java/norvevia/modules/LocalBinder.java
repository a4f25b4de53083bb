/*
 * Hands in-process clients that bind to AppStatusService the running service instance itself.
 */
package norvevia.modules;

import android.os.Binder;

public class LocalBinder extends Binder {

    final AppStatusService service;

    public LocalBinder(AppStatusService service) {
        this.service = service;
    }

    public AppStatusService getService() {
        return service;
    }
}
