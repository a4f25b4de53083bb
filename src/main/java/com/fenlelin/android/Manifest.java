/*
 * Holds one custom permission string constant inside a nested permission class.
 */
package com.fenlelin.android;

public final class Manifest {
  public static final class permission {
    public static final String android=
            "getui.permission.GetuiService.com.fenlelin.android";
  }
}
