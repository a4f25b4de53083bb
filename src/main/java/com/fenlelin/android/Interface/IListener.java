/*
 * Holds two no-argument callbacks in public fields that stay null until set; the overloaded
 * setAddStockListener picks the field by the argument's interface type.
 */
package com.fenlelin.android.Interface;

public class IListener {
	public addStockListener listener;
	public addStockSetResPointListener addStockSetResPointListener;

	public void setAddStockListener(addStockSetResPointListener listener) {
		this.addStockSetResPointListener = listener;
	}

	public void setAddStockListener(addStockListener listener) {
		this.listener = listener;
	}

	public interface addStockSetResPointListener {
		void onAddOneFinish();
	}

	public interface addStockListener {
		void onAddFinish();
	}

}
