/*
 * Package-private contract for a popup that shows a ListView filled from a ListAdapter, anchored
 * to a view with horizontal and vertical offsets. It covers sizing, background, animation style,
 * soft-input and input-method modes, modality, a prompt view and its position, and list selection.
 * It also covers forwarding of key-down and key-up events, item clicks by position, and show,
 * postShow and dismiss with a dismiss listener. ListPopupWindowHelper hands out instances, so
 * callers code against this type whichever class the platform version selects.
 */
package libs.jincelue.pmc;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

interface ListPopupWindow {
    ListView getListView();

    int getHorizontalOffset();

    int getInputMethodMode();

    Object getSelectedItem();

    long getSelectedItemId();

    int getSelectedItemPosition();

    View getSelectedView();

    int getSoftInputMode();

    int getVerticalOffset();

    void setAdapter(ListAdapter adapter);

    void setAnimationStyle(int animationStyle);

    void setListSelector(Drawable drawable);

    void setContentWidth(int width);

    void setInputMethodMode(int inputMethodMode);

    void setModal(boolean modal);

    void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener);

    void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener);

    int getAnimationStyle();

    Drawable getBackground();

    int getHeight();

    boolean isInputMethodNotNeeded();

    boolean isModal();

    boolean isShowing();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void setBackgroundDrawable(Drawable d);

    void setHeight(int height);

    void setSoftInputMode(int softInputMode);

    void setWidth(int width);

    View getAnchorView();

    void setAnchorView(View view);

    void setHorizontalOffset(int offset);

    void setVerticalOffset(int offset);

    void setPromptPosition(int promptPosition);

    int getPromptPosition();

    void setPromptView(View promptView);

    void setSelection(int position);

    void clearListSelection();

    int getWidth();

    boolean isDropDownAlwaysVisible();

    void setDropDownAlwaysVisible(boolean dropDownAlwaysVisible);

    void postShow();

    void show();

    void dismiss();

    /**
     * Takes PopupWindow's listener type, so the same callback works with the platform's own
     * popups.
     */
    void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    boolean performItemClick(int position);
}
