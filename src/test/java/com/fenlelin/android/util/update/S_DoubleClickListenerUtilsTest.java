/*
 * Tests S_DoubleClickListenerUtils on a bare View, recording each callback in calls in arrival
 * order. Two quick clicks must report one double and no single. One click must report nothing at
 * first and a single only after the window has passed.
 */
package com.fenlelin.android.util.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class S_DoubleClickListenerUtilsTest {
    /**
     * One list per test instance, so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    private View register() {
        View view = new View(RuntimeEnvironment.getApplication());
        S_DoubleClickListenerUtils.registerDoubleClickListener(view, new S_DoubleClickListenerUtils.OnDoubleClickListener() {
            public void OnSingleClick(View v) { calls.add("single"); }
            public void OnDoubleClick(View v) { calls.add("double"); }
        });
        return view;
    }

    @Test
    public void secondClickInTheWindowIsADoubleClickAndNoSingleFollows() throws Exception {
        View view = register();
        view.performClick();
        view.performClick();
        // Outlasting the window lets any pending single-click report come due, so the next idle
        // would run it if it had been posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("double"), calls);
    }

    @Test
    public void lonelyClickIsASingleClickAfterTheWindow() throws Exception {
        View view = register();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after one click nothing has fired: the single waits until the window is over.
        assertEquals(List.of(), calls);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("single"), calls);
    }
}
