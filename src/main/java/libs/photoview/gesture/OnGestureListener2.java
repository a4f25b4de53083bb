/*
 * Callback contract that a gesture detector fires for drags, flings with start position and
 * velocity, and pinch scaling around a focus point.
 */
package libs.photoview.gesture;

public interface OnGestureListener2 {

        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX,
                     float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
}
