package com.lantebex.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts from 0 up to its number over the duration, with two decimals for a
 * float number, then calls the EndListener.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	private float number;
	private boolean isFloat;
	private long duration = 1500;
	private EndListener endListener;
	private long startTime;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** One step of the count: the share of the number that the time passed gives. */
	private final Runnable tick = new Runnable() {
		public void run() {
			float fraction = (SystemClock.uptimeMillis() - startTime) / (float) Math.max(1, duration);
			if (fraction < 1) {
				show(number * fraction);
				handler.postDelayed(this, 16);
			} else {
				show(number);
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		}
	};

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		this.isFloat = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		this.isFloat = true;
		return this;
	}

	@Override
	public void setOnEnd(EndListener listener) {
		this.endListener = listener;
	}

	private void show(float value) {
		setText(isFloat ? String.format("%.2f", value) : String.valueOf((int) value));
	}

	@Override
	public void start() {
		handler.removeCallbacks(tick);
		startTime = SystemClock.uptimeMillis();
		tick.run();
	}
}
