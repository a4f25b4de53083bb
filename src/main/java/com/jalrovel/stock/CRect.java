/*
 * A RectF that also remembers an anchor point, which hitTest and setBoundsAnchored set to the
 * top-left corner. setBounds takes an origin plus a width and height, not a right and bottom edge.
 */
package com.jalrovel.stock;

import android.graphics.Point;
import android.graphics.RectF;

class CRect extends RectF {
	public float anchorX;
	public float anchorY;

	/**
	 * All fields are still zero at this point, so every edge ends at 0.
	 */
	CRect() {
		left    = anchorX;
		right   = (width()) + anchorX;
		top     = anchorY;
		bottom  = (height()) + anchorY;
	}

	CRect(float l, float t, float r, float b) {
		left    = l;
		right   = r;
		top     = t;
		bottom  = b;
		setBounds(left, top, right - left, bottom - top);
	}

	CRect(int l, int t, int r, int b) {
		left    = l;
		right   = r;
		top     = t;
		bottom  = b;
		setBounds(left, top, right - left, bottom - top);
	}

	public void setBounds(float x,float y, float width, float height) {

		left    = x;
		top     = y;
		right   = x+width;
		bottom  = y+height;
	}

	public boolean hitTest(int x, int y) {
		anchorX = left;
		anchorY = top;
		return (contains(x,y));
	}
	public boolean hitTest(Point pt) {
		anchorX = left;
		anchorY = top;
		return (contains(pt.x,pt.y));
	}
	public void setBoundsAnchored(float l, float t, float r, float b) {
		left    = l;
		right   = r;
		top     = t;
		bottom  = b;
		setBounds(left, top, right - left, bottom - top);
		anchorX = l;
		anchorY = t;
	}

	/**
	 * Each axis is tested on its own. With x = 20, edges 30 and 70 become 10 and 50, but edges 10
	 * and 50 become 30 and 70.
	 */
	public void shiftOrigin(int x, int y) {
		if (left >= x &&  right >= x) {
			left    -= x;
			right   -= x;
		}
		else {
			left    += x;
			right   += x;
		}
		if (top >= y && bottom >= y) {
			top     -= y;
			bottom  -= y;
		}
		else {
			top     += y;
			bottom  += y;
		}
		setBounds(left, top, right - left, bottom - top);
	}
}
