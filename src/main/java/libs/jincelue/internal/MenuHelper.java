/*
 * Static factory that returns a MenuCompat as a Menu; the private constructor prevents instances.
 */
package libs.jincelue.internal;

import android.content.Context;
import android.view.Menu;

public final class MenuHelper {

    private MenuHelper() { }

    public static Menu createMenu(Context context) {
        return new MenuCompat(context);
    }
}
