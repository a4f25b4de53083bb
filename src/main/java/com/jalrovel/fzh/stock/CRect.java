/*
 * RectF subclass that adds public x and y fields, which PtInRect and SetRect set to the top-left
 * corner, plus helpers to set, normalize, offset and hit-test the edges. setBounds takes a corner
 * plus width and height. The edge-based constructors and SetRect pass their edges through
 * setBounds, which reproduces the same edges.
 */
package com.jalrovel.fzh.stock;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

class CRect extends RectF{
	public float x, y;
	
	
	/**
	 * x, y and all edges are still 0 at this point, so this builds an empty rectangle at the
	 * origin.
	 */
	CRect(){
		this.left = x;
		this.right = this.width() + x;
		this.top = y;
		this.bottom = this.height() + y;
	}

	CRect(float sx, float sy, float ex, float ey) {
		this.left = sx;
		this.right = ex;
		this.top = sy;
		this.bottom = ey;
		this.setBounds(left, top, right - left, bottom - top);
	}
	
	CRect(int sx, int sy, int ex, int ey) {
		this.left = sx;
		this.right = ex;
		this.top = sy;
		this.bottom = ey;
		this.setBounds(left, top, right - left, bottom - top);
	}
	
	/**
	 * The save must be matched by a restore on the same canvas, or the translation and clip stay
	 * in effect.
	 */
	private void preDraw(Canvas canvas){
		canvas.save();
		canvas.translate(left, top);
		canvas.clipRect(this, Region.Op.REPLACE);
	}
	
	public void NormalizeRect(){
		float tmp;
		if(left > right){
			tmp = left;
			left = right;
			right = tmp;
		}
		if(top > bottom){
			tmp = top;
			top = bottom;
			bottom = tmp;
		}
	}
	
	/**
	 * Subtracts the offset when both edges are at least that large, and otherwise adds it. For
	 * example, left 10, right 30 and sx 5 give 5 and 25, but left 2 gives 7 and 35.
	 */
	public void OffsetRect(int sx, int sy){
		if(left >= sx && right >= sx){
			left -= sx;
			right -= sx;
		}else{
			left += sx;
			right += sx;
		}
		if(top >= sy && bottom >= sy){
			top -= sy;
			bottom -= sy;
		}else{
			top += sy;
			bottom += sy;
		}
		this.setBounds(left, top, right - left, bottom - top);
	}
	
	public boolean PtInRect(int px, int py){
		x = left;
		y = top;
		// RectF.contains counts the left and top edges as inside and the right and bottom edges as
		// outside.
		return this.contains(px, py);
	}
	
	public boolean PtInRect(Point point){
		x = left;
		y = top;
		return this.contains(point.x, point.y);
	}
	
	public void SetRect(float left, float top, float right, float bottom){
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		this.setBounds(left, top, right - left, bottom - top);
		x = left;
		y = top;
	}
	
	public RectF getBounds(){
		return this;
	}
	
	public void setBounds( float startx, float starty,float coordx,float coordy)
       /*****************************************************************/
       //FUNCTION:按左上角坐标和宽高设置矩形；
       //INPUT:	startx-矩形左上角X坐标， starty-矩形左上角Y坐标
       //				coordx-矩形宽度， coordy-矩形高度
	     /*****************************************************************/
	{
		left = startx;
		top  = starty;
		right = left + coordx;
		bottom = top + coordy;
	}
}
