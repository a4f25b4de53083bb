/*
 * Covers a view group with a blurred image of itself. A Composer collects the radius, the sampling
 * and whether to blur off the main thread. onto then draws the group into a smaller bitmap,
 * box-blurs it with two one-dimensional passes and adds a stretched image view tagged with TAG
 * over the group. delete finds that tagged view and removes it.
 */
package com.fenvanix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays a blurred picture of a view group over it: Blurry.with(context).radius(r).sampling(s)
 * [.async()].onto(group); Blurry.delete(group) takes it off again.
 */
public class Blurry {

    /**
     * The tag marks the overlay, so delete and cover can find a previous overlay and keep at most
     * one per group.
     */
    private static final String TAG = Blurry.class.getSimpleName();

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static void delete(ViewGroup target) {
        View view = target.findViewWithTag(TAG);
        if (view != null) {
            target.removeView(view);
        }
    }

    public static class Composer {

        private final Context context;
        /**
         * Each Composer owns its own settings, and onto stores the group's size in them for cover
         * to reuse.
         */
        private final BlurFactor factor = new BlurFactor();
        private boolean async;

        Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            factor.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            // A value of at least 1 keeps the size divisions and the scale factor finite.
            factor.sampling = Math.max(1, sampling);
            return this;
        }

        public Composer async() {
            async = true;
            return this;
        }

        /** Does nothing while the group has no size yet. */
        public void onto(final ViewGroup target) {
            // Uses the measured size, so the group must have been measured; before that both are 0
            // and onto returns early.
            factor.width = target.getMeasuredWidth();
            factor.height = target.getMeasuredHeight();
            if (factor.width == 0 || factor.height == 0) {
                return;
            }
            // Downscales by the sampling factor: 1080x1920 with sampling 8 gives 135x240. The max
            // keeps at least one pixel when sampling exceeds a side.
            final Bitmap picture = Bitmap.createBitmap(Math.max(1, factor.width / factor.sampling),
                    Math.max(1, factor.height / factor.sampling), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            // Scaling the canvas draws the whole group into the smaller bitmap.
            canvas.scale(1f / factor.sampling, 1f / factor.sampling);
            // The group is always drawn on the calling thread; only the blur moves to the worker
            // thread in async mode.
            target.draw(canvas);
            if (!async) {
                cover(target, blur(picture, factor.radius));
                return;
            }
            // Views may only be changed on the main thread, so the result is posted back through
            // its looper.
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurred = blur(picture, factor.radius);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cover(target, blurred);
                        }
                    });
                }
            }).start();
        }

        private void cover(ViewGroup target, Bitmap blurred) {
            // Any earlier overlay is removed first, so calling onto again replaces it.
            delete(target);
            ImageView view = new ImageView(context);
            view.setTag(TAG);
            // FIT_XY stretches the small bitmap back to the full size, which also softens it
            // further.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
            // Being clickable, the overlay takes taps meant for the views beneath it.
            view.setClickable(true);
            target.addView(view, new ViewGroup.LayoutParams(factor.width, factor.height));
        }
    }

    /** Box blur of the given radius, across then down. */
    static Bitmap blur(Bitmap picture, int radius) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        // The horizontal pass treats each of the h rows as a line of w pixels one apart, with rows
        // w apart.
        pass(px, out, w, h, 1, w, radius);
        // The vertical pass treats each of the w columns as a line of h pixels w apart and writes
        // back into px, which becomes the result.
        pass(out, px, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with radius neighbours along lines of n pixels, step apart; lines are lineStep apart. */
    private static void pass(int[] in, int[] out, int n, int lines, int step, int lineStep, int radius) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours:
                // radius 2 at i = 0 covers only 0 to 2, a count of 3. With radius 0 the pass
                // copies.
                for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha values above 127 from turning negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
