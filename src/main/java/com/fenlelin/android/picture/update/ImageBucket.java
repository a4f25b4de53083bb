/*
 * Holds one named group of image items with a count and a bitmap.
 */
package com.fenlelin.android.picture.update;

import android.graphics.Bitmap;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
  public Bitmap bitmap;
}
