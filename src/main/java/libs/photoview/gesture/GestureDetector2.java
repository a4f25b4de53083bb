/*
 * Contract for a touch gesture detector that consumes motion events, reports whether scaling is in
 * progress and notifies one listener.
 */
package libs.photoview.gesture;

import android.view.MotionEvent;

public interface GestureDetector2 {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener2 listener);
}
