/*
 * Holds the drawing state of one chart frame: two rectangles, six float sample series and the
 * value range with its step. The parent supplies the top margin that offsets the lower rectangle,
 * and resetSamples or copySamples replace every series array.
 */
package com.jalrovel.stock;

final class ChartFrame
{
	
	public CRect topRect;
	public CRect bottomRect;
	
	public float[][] samples;
	public double minValue;
	public double maxValue;
	public double stepValue;
	
	final EUFxt parent;
	public SeriesData block;
	
	public ChartFrame(EUFxt igd)
	{
		 
		parent=igd;
		topRect=new CRect();
		bottomRect=new CRect();
		samples = new float[6][];
		minValue=0;
		maxValue=0;
		stepValue=0;
		for(int i=0;i<6;i++)
		{
			samples[i] = null;
		}
	}

	/**
	 * Each of the six series gets a fresh zero-filled array of count floats, so earlier data is
	 * discarded.
	 */
	public final void resetSamples(int count)
	{
		int i;
		
		for( i=0; i < 6; i++ )
		{
		    samples[i] = null;
		    samples[i] = new float[count];
		}
	}
	
	public final void layoutRects(int x, int cx, int cy)
	{
		
	    topRect.setBoundsAnchored(0, x, cx, cy);
	    // The lower rectangle sits parent.topMargin below the upper one and has the same width and
	    // height.
	    bottomRect.setBoundsAnchored(0, x + parent.topMargin, cx, cy);
	}

	/**
	 * Copies the first selx values of each non-null source series, and a null source leaves a
	 * zero-filled array; a source shorter than selx makes arraycopy throw.
	 */
	public final void copySamples(float[][] samples2, int selx)
	{
		int  i;
		
		for( i=0; i < 6; i++ )
		{
		    samples[i] = null;
		    samples[i] = new float[selx];
		    if(null != samples2[i])
		    	System.arraycopy(samples2[i], 0, samples[i], 0, selx);
		}
	}
	
	
}
