/*
 * Posts a runnable to a view after one frame's delay at sixty frames per second.
 */
package com.lanlador.etdemo.image.select.photoview;

import android.view.View;

/**
 * 工具类
 */
public class Compat {

    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
