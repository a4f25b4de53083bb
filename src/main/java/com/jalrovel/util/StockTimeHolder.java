/*
 * Holds one shared static long, time, which starts at zero.
 */
package com.jalrovel.util;

public final class StockTimeHolder {
  public static long time = 0;

}
