/*
 * Holds moving-average helpers that work in place on float arrays and reads values out of price
 * bars. smoothSma puts plain averages into an array's first slots, and applyEma and applySmma
 * build on those slots with recursive smoothing. extractPrice, fillEmpty and highLowRange limit
 * their work by the length field, so it must hold the number of valid bars before they are called.
 */
package com.jalrovel.stock;

import com.jalrovel.stock.bean.sim_codeinfo;
import com.jalrovel.stock.bean.sim_fxt;

public final class IndicatorCalc
{
	float[][] cache;
	float[][] series;
	short[] shortBuffer;
	int count;
	int length;
	int offset;
	int minPeriod;
	sim_codeinfo codeInfo;
	sim_fxt[] bars;
	SeriesData source;

	/**
	 * Sets up six series slots and 300 cache slots, all null, and a minimum period of 4.
	 */
	public IndicatorCalc()
	{
		this.series = new float[6][];
		this.cache = new float[300][];
		this.shortBuffer = new short[6];
		this.count = 0;
		this.length = 0;
		this.offset = 0;
		this.minPeriod = 4;
		for (int i = 0; i < 6; i++)
			this.series[i] = null;
		for (int j = 0; j < 300; j++)
			this.cache[j] = null;
	}

	/**
	 * Replaces each value with the average of the paramInt2-wide window ending there, or with the
	 * running average for the first paramInt2-1 slots. It walks from the end so each sum still
	 * reads original values. Example: [2,4,6] with window 2 becomes [2,3,5].
	 */
	static void smoothSma(float[] paramFloats, int paramInt1, int paramInt2)
	{
		float f = paramInt2;
		int i = paramInt2 - 1;
		// Does nothing when the window is empty or wider than the data.
		if ((paramInt1 <= 0) || (paramInt2 > paramInt1) || (paramInt2 <= 0))
			return;
		int j = paramInt1 - 1;
		while (j >= i)
		{
			double d1 = 0.0D;
			for (int k = j - i; k <= j; k++)
				d1 += paramFloats[k];
			paramFloats[j] = (float)(d1 / f);
			j--;
		}
		while (j >= 0)
		{
			double d2 = 0.0D;
			for (int l = 0; l <= j; l++)
				d2 += paramFloats[l];
			paramFloats[j] = (float)(d2 / (j + 1));
			j--;
		}
	}

	/**
	 * Treats two floats as equal when they differ by less than 1e-5.
	 */
	static boolean nearlyEqual(float paramFloat1, float paramFloat2)
	{
		return Math.abs(paramFloat1 - paramFloat2) < 1.0E-005F;
	}

	final void fillEmpty(float[] paramFloats, int paramInt)
	{
		// Writes the constant into at most length slots, even if paramInt is larger.
		short n = (short)Math.min(paramInt, this.length);
		for (int k = 0; k < n; k++)
			paramFloats[(k + 0)] = 7654321.0F;
	}

	final void applyEma(float[] paramFloats, int paramInt, short paramShort)
	{
		if (paramInt <= 0)
			return;
		if (paramShort <= 0)
			fillEmpty(paramFloats, paramInt);
		else
		{
			// Smoothing factor 2/(n+1): a period of 3 gives 0.5, so each value becomes half itself
			// plus half the previous result.
			float f = 2.0F / (1 + paramShort);
			// Fills the first slots with plain averages, so the recursion from index paramShort
			// starts from a seeded value.
			smoothSma(paramFloats, Math.min(paramInt, paramShort), paramShort);
			for (int i = paramShort; i < paramInt; i++)
				paramFloats[i] = (paramFloats[i] * f + (1.0F - f) * paramFloats[(i - 1)]);
		}
	}

	final void applySmma(float[] paramFloats, short paramShort1, short paramShort2)
	{
		if (paramShort2 <= 0)
			fillEmpty(paramFloats, paramShort1);
		else
		{
			// Smoothing factor 1/n: a period of 4 weights the new value by 0.25 and the previous
			// result by 0.75.
			float f = 1.0F / paramShort2;
			smoothSma(paramFloats, Math.min(paramShort1, paramShort2), paramShort2);
			for (int i = paramShort2; i <= paramShort1; i++)
				paramFloats[i] = (paramFloats[i] * f + (1.0F - f) * paramFloats[(i - 1)]);
		}
	}

	final void extractPrice(sim_fxt[] paramArrayOfsim_fxt, float[] paramArrayOfFloat, int paramInt)
	{
		int n = 0;
		// Selector 1 is Open, 2 High, 3 Low, 4 Close, 5 Volume and 7 Amount; any other code leaves
		// the output unchanged.
		switch (paramInt)
		{
			case 1:
				int k = 0;
				for (int i = 0; i < this.length; i = (short)(i + 1))
				{
					paramArrayOfFloat[k] = paramArrayOfsim_fxt[i].Open;
					k = (short)(k + 1);
				}
				break;
			case 2:
				int m = 0;
				for (int j = 0; j < this.length; j = (short)(j + 1))
				{
					paramArrayOfFloat[m] = paramArrayOfsim_fxt[j].High;
					m = (short)(m + 1);
				}
				break;
			case 3:
				int i2 = 0;
				for (int i1 = 0; i1 < this.length; i1 = (short)(i1 + 1))
				{
					paramArrayOfFloat[i2] = paramArrayOfsim_fxt[i1].Low;
					i2 = (short)(i2 + 1);
				}
				break;
			case 4:
				int i4 = 0;
				for (int i3 = 0; i3 < this.length; i3 = (short)(i3 + 1))
				{
					paramArrayOfFloat[i4] = paramArrayOfsim_fxt[i3].Close;
					i4 = (short)(i4 + 1);
				}
				break;
			case 7:
				while (n< this.length)
				{
					paramArrayOfFloat[n] = paramArrayOfsim_fxt[n].Amount;
					n = (short)(n + 1);
				}
				break;
			case 5:
				while (n < this.length)
				{
					paramArrayOfFloat[n] = paramArrayOfsim_fxt[n].Volume;
					n = (short)(n + 1);
				}
				break;
		}
	}

	final void highLowRange(sim_fxt[] paramArrayOfsim_fxt, int paramInt, short paramShort, float[] paramArrayOfFloat1, float[] paramArrayOfFloat2)
	{
		// Starts from extreme values so the first bar in the window replaces both of them.
		paramArrayOfFloat2[0] = -10000000.0F;
		paramArrayOfFloat1[0] = 100000000.0F;
		// With fewer than paramShort bars in total, both results are 0.
		if (this.length < paramShort)
		{
			paramArrayOfFloat2[0] = 0.0F;
			paramArrayOfFloat1[0] = 0.0F;
		}
		else
			for (int j = (short)Math.max(0, paramInt - paramShort + 1); j <= paramInt; j = (short)(j + 1))
			{
				if (paramArrayOfsim_fxt[j].High > paramArrayOfFloat2[0])
					paramArrayOfFloat2[0] = paramArrayOfsim_fxt[j].High;
				if (paramArrayOfsim_fxt[j].Low < paramArrayOfFloat1[0])
					paramArrayOfFloat1[0] = paramArrayOfsim_fxt[j].Low;
			}
	}

	/**
	 * Runs the EMA from index 1 without seeding, so the value at index 0 stays as it is.
	 */
	final void applyEmaPartial(float[] paramFloats, int paramInt, short paramShort)
	{
		if (paramShort <= 0)
			fillEmpty(paramFloats, paramInt);
		else
		{
			float f = 2.0F / (1 + paramShort);
			for (int i = 1; i < paramInt; i = (short)(i + 1))
				paramFloats[i] = (paramFloats[i] * f + (1.0F - f) * paramFloats[(i - 1)]);
		}
	}
}
