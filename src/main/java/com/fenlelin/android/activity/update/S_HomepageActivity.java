/*
 * Declares an activity that adds nothing to BaseActivity's own behaviour.
 */
package com.fenlelin.android.activity.update;

import com.fenlelin.android.activity.BaseActivity;

public class S_HomepageActivity extends BaseActivity {
}
