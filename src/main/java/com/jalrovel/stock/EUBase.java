/*
 * Gives drawable panels a rectangle, a drawing surface and a selected stock record, and drives
 * them through integer messages in handleMessage, which runs under the object's lock. One message
 * lays out the panel from packed coordinates, another selects a stock through the data source and
 * sets the number format, another reports the selection, and another fills the panel area on the
 * surface. setDataSource must be called before the selection message, because that message reads
 * from dataSource.
 */
package com.jalrovel.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.jalrovel.stock.bean.sim_codeinfo;

import java.text.DecimalFormat;

public abstract class EUBase extends CRect implements CONST
{
	public int flags;
	protected boolean hasDecimals;
	protected Context context;
	protected EGetData dataSource;
	protected sim_codeinfo stockInfo;

	protected int mode;
	protected boolean dataLoaded;
	protected short selectedIndex;
	protected short domain;
	protected int xsFlag;
	protected boolean isIndex;
	protected boolean visible;
	protected Bitmap buffer;
	SurfaceHolder surfaceHolder;
	protected Canvas canvas;
	protected short[] codeBuffer;

	final boolean drawGrid;
	final boolean drawAxis;
	CRect clipRect;
	Paint paint;

	public DecimalFormat decimalFormat;

	/**
	 * Starts with no selection (-1) and two decimals, so xsFlag 2 matches the "#0.00" format.
	 */
	public EUBase(Canvas canvas, SurfaceHolder surfaceHolder, Context context)
	{
		drawGrid = false;
		drawAxis = true;
		paint = new Paint();
		clipRect = new CRect();
		this.decimalFormat = new DecimalFormat("#0.00");
		this.surfaceHolder = surfaceHolder;
		this.canvas = canvas;
		this.stockInfo = new sim_codeinfo();
		this.mode = 0;
		this.selectedIndex = -1;
		this.domain = 0;
		this.xsFlag = 2;
		this.isIndex = false;
		this.hasDecimals = false;
		this.visible = true;
		this.context = context;
	}

	/**
	 * Sets this panel's bounds and a matching clipRect, then moves clipRect's origin by the
	 * panel's top-left corner.
	 */
	public final void setViewport(int theLeft, int theTop, int theRight, int theBottom)
	{
		super.setBoundsAnchored(theLeft, theTop, theRight, theBottom);
		this.clipRect.setBoundsAnchored(theLeft, theTop, theRight, theBottom);
		this.clipRect.shiftOrigin(theLeft, theTop);
	}

	public final void setDataSource(EGetData dataSource)
	{
		this.dataSource = dataSource;
		// Replaces the current record with one looked up by a fixed pair of arguments, so a record
		// exists before any selection message arrives.
		this.stockInfo = this.dataSource.GetMemStkInfo((short)1, "600000");
	}

	public int handleMessage(int what, int arg1, int arg2)
	{
		synchronized (this)
		{
			int i;
			boolean bool3;
			int i3, j3;
			switch (what)
			{
				case 5097:
				{
					// arg1 packs left/top, arg2 packs width/height, each in the low/high 16 bits
					i3 = arg1 & 0xFFFF;
					// The mask after the shift clears sign-extended bits when the high half is
					// 0x8000 or above.
					j3 = arg1 >> 16 & 0xFFFF;
					this.setViewport(i3, j3, (arg2 & 0xFFFF) + i3, (arg2 >> 16 & 0xFFFF) + j3);
					// Resets clipRect to local coordinates from (0,0) to the panel's width and
					// height.
					this.clipRect.left = 0;
					this.clipRect.top = 0;
					this.clipRect.right = (this.right - this.left);
					this.clipRect.bottom = (this.bottom - this.top);
					return 1;
				}
				case 5084:
				{
					this.dataLoaded = true;
					this.selectedIndex = (short)arg1;
					// A selection of -1 clears the record and resets the flags to their
					// constructor defaults.
					if (this.selectedIndex == -1)
					{
						this.stockInfo = null;
						this.domain = 0;
						this.xsFlag = 2;
						this.isIndex = false;
						return 1;
					}
					this.stockInfo = this.dataSource.GetMemStkInfo(this.selectedIndex);
					if (this.stockInfo == null)
					{
						// When the index gives no record, falls back to index 14 and looks it up
						// again.
						this.selectedIndex = 14;
						this.stockInfo = this.dataSource.GetMemStkInfo(this.selectedIndex);
					}
					i3 = this.dataSource.GetXSFlag(this.stockInfo);
					// Flags 0 to 3 select that many decimal places; any other flag keeps the
					// previous format.
					if (i3 == 0)
					{
						this.decimalFormat = new DecimalFormat("#0");
					}
					else if (i3 == 1)
					{
						this.decimalFormat = new DecimalFormat("#0.0");
					}
					else if (i3 == 2)
					{
						this.decimalFormat = new DecimalFormat("#0.00");
					}
					else if (i3 == 3)
					{
						this.decimalFormat = new DecimalFormat("#0.000");
					}
					this.domain = this.dataSource.GetDomain(this.stockInfo);
					this.xsFlag = this.dataSource.GetXSFlag(this.stockInfo);
					this.isIndex = StockType.isIndex(this.stockInfo);
					if (this.xsFlag == 3)
					{
						bool3 = true;
					}
					else
					{
						bool3 = false;
					}
					// Only a flag of 3 marks the stock as having extra decimals.
					this.hasDecimals = bool3;
					return 1;
				}
				case 5085:
				{
					i = this.selectedIndex;
					return i;
				}
				case 15:
				{
					this.canvas = this.surfaceHolder.lockCanvas();
					// lockCanvas can return null, and then nothing is drawn and 0 is returned.
					if (this.canvas != null)
					{
						// save and restore keep the clip from staying on the canvas after this
						// fill.
						this.canvas.save();
						this.canvas.clipRect(this.clipRect.anchorX, this.clipRect.anchorY,
								this.clipRect.anchorX + this.clipRect.width(), this.clipRect.anchorY + this.clipRect.height());
						this.paint.setColor(-16777216);
						this.paint.setStyle(Paint.Style.FILL);
						this.canvas.drawRect(this.clipRect.anchorX, this.clipRect.anchorY,
								this.clipRect.anchorX + this.clipRect.width(), this.clipRect.anchorY + this.clipRect.height(), this.paint);
						this.canvas.restore();
						this.surfaceHolder.unlockCanvasAndPost(this.canvas);
						i = 1;
					}
					else
					{
						i = 0;
					}
					return i;
				}
				default:
				{
					// Unhandled message codes return 0.
					return 0;
				}
			}
		}
	}
}
