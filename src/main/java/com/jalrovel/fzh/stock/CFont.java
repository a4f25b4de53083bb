package com.jalrovel.fzh.stock;

import android.graphics.Typeface;

/**
 * 
 * 定义文本的字体
 */
public class CFont {
	/**
	 * Derived from ziti and style only when the object is built; later setZiti or setStyle calls
	 * do not rebuild it.
	 */
	Typeface font;

	private Typeface ziti; // 字体

	private int size; // 字体大小

	private int style; // 字体的风格

	/****************************************************
	 * function: 构造CFont
	 * 
	 * @param tf
	 *            字体
	 * @param sty
	 *            字体风格
	 * @param s
	 *            字体大小(dip)，换算成像素后取一半
	 ****************************************************/
	public CFont(Typeface tf, int sty, int s) {
		ziti = tf;
		style = sty; // 字体的风格
		// Stored as half the pixel value: 20 dip at density 2.0 is 40 px, so size is 20.
		size = DisplayUtils.dipToPixel(s) / 2; // 字体大小(以0.5个字为单位)

		font = Typeface.create(ziti, style);
	}

	/****************************************************
	 * function: 返回相应的Font类型
	 * 
	 * @return font
	 ****************************************************/

	public Typeface getFont() {
		return font;
	}

	/****************************************************
	 * function: 获得字体的号大小
	 * 
	 * @return size
	 ****************************************************/

	public int getSize() {
		return size;
	}

	/****************************************************
	 * function: 获得字体风格
	 * 
	 * @return style
	 ****************************************************/

	public int getStyle() {
		return style;
	}

	/****************************************************
	 * function: 返回字体
	 * 
	 * @return ziti
	 ****************************************************/

	public Typeface getZiti() {
		return ziti;
	}

	/****************************************************
	 * function 设置字体
	 * 
	 * @param font
	 ****************************************************/

	public void setFont(Typeface font) {
		this.font = font;
	}

	/****************************************************
	 * function 设置字体大小
	 * 
	 * @param size
	 *            （单位：像素）
	 ****************************************************/
	public void setSize(int size) {
		// Stored as given, without the dip conversion and halving that the constructor applies.
		this.size = size;
	}

	/****************************************************
	 * function 设置字体风格
	 * 
	 * @param style
	 ****************************************************/
	public void setStyle(int style) {
		// Does not refresh font; call setFont to apply the change.
		this.style = style;
	}

	/****************************************************
	 * function 设置字体
	 * 
	 * @param ziti
	 ****************************************************/
	public void setZiti(Typeface ziti) {
		this.ziti = ziti;
	}
}
