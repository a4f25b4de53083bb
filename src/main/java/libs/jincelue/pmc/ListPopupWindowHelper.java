/*
 * Factory that picks the ListPopupWindow implementation by API level: ListPopupWindowCompat below
 * 14, ListPopupWindowNative from 14 upward.
 */
package libs.jincelue.pmc;

import android.content.Context;
import android.os.Build;

class ListPopupWindowHelper {

    public static ListPopupWindow newListPopupWindow(Context context){
        if (Build.VERSION.SDK_INT < 14){
            return new ListPopupWindowCompat(context);
        } else {
            return new ListPopupWindowNative(context);
        }
    }
}
