/*
 * Contract for a pager page: its tab title and its view.
 */
package libs.jincelue.views;

import android.view.View;

public interface IPagerView {
   String getPagerName();
   View getPagerView();
}
