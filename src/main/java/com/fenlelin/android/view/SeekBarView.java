/*
 * A seek bar shown with its current and total values as text. Each progress change goes through
 * initValue. When the maximum is above 5000, initValue rounds the value down to a multiple of 500
 * and writes it back to the bar. It then updates the current-value text and notifies the
 * SeekBarChangeListener.
 */
package com.fenlelin.android.view;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenlelin.android.R;

public class SeekBarView extends LinearLayout {

	private SeekBar seekBar;
	private TextView txtCurrent, txtTotal;
	private int currentValue = 0;
	private int maxValue = 100;

	/**
	 * An Activity is required because it is used as the inflating context.
	 */
	private Activity context;
	private SeekBarChangeListener listener;

	public SeekBarView(Activity context) {
		super(context, null);
		this.context = context;
		init();
	}

	public SeekBarView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.view_seekbar, this, true);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		txtCurrent = (TextView) findViewById(R.id.txt_current);
		txtTotal = (TextView) findViewById(R.id.txt_total);

		initValue();

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				currentValue = progress;
				initValue();
			}
		});
	}

	/**
	 * Integer division rounds down: with max 10000, progress 1234 gives temp 2 and value 1000.
	 * With max 5000 or less the raw value is kept.
	 */
	private void initValue() {
		int temp = currentValue / 500;
		if (maxValue > 5000) {
			currentValue = (temp) * 500;
			seekBar.setProgress(currentValue);
		} 
		txtCurrent.setText("" + currentValue);

		if (listener != null)
			listener.onProgressChanged(currentValue);
	}

	public void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	/**
	 * Sets the bar's maximum and the total label, and changes whether initValue rounds.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		seekBar.setMax(maxValue);
		txtTotal.setText("" + maxValue);
	}

	public interface SeekBarChangeListener {
		public void onProgressChanged(int progress);
	}
}
