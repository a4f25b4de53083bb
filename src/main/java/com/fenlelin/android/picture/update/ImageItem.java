/*
 * Serializable record of one image: its id, thumbnail path, full path, type, and a selection flag
 * that starts false.
 */
package com.fenlelin.android.picture.update;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;
	public int type;
	public ImageItem() {
		isSelected = false;
	}
}
