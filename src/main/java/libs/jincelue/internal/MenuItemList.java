/*
 * Menu-item list kept sorted by getOrder(): the one-argument add places each item after every item
 * of equal or lower order.
 */
package libs.jincelue.internal;

import android.view.MenuItem;

import java.util.ArrayList;

final class MenuItemList extends ArrayList<MenuItem> {

    @Override
    public void add(int index, MenuItem object) {
        super.add(index, object);
    }

    @Override
    public boolean add(MenuItem object) {
        add(findInsertIndex(object.getOrder()), object);
        return true;
    }

    /**
     * Scans from the end: orders [1,3,5] and a new order 3 give index 2, so equal orders keep
     * arrival order; an empty list, or one where every order is larger, gives 0.
     */
    private int findInsertIndex(int order) {
        for (int i = size() - 1; i >= 0; i--) {
            MenuItem menuItem = get(i);
            if (menuItem.getOrder() <= order) {
                return i + 1;
            }
        }
        return 0;
    }
}
