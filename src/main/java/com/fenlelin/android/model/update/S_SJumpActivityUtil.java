/*
 * Declares a public class with no fields or methods, carrying no state.
 */
package com.fenlelin.android.model.update;

public class S_SJumpActivityUtil {
}
