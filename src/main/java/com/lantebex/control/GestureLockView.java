package com.lantebex.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3×3 gesture pattern. The nodes are numbered 1 to 9 row by row; the nodes a finger crosses,
 * in order, make the key handed to OnGestureFinish. The listener sets {@link #result}: the
 * finished pattern then shows as right (blue) or wrong (red) for a moment and clears.
 */
public class GestureLockView extends View {

	public interface OnGestureFinishListener {
		void OnGestureFinish(String key);
	}

	/** Whether the last finished pattern was right; the listener sets it. */
	public boolean result;

	private OnGestureFinishListener listener;
	private final StringBuilder key = new StringBuilder();
	private float touchX, touchY;
	private boolean drawing, showResult;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable clear = new Runnable() {
		public void run() {
			key.setLength(0);
			showResult = false;
			invalidate();
		}
	};

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.listener = listener;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float nodeX(int node) {
		return (getWidth() - cell() * 3) / 2 + cell() * (node % 3 + 0.5f);
	}

	private float nodeY(int node) {
		return (getHeight() - cell() * 3) / 2 + cell() * (node / 3 + 0.5f);
	}

	/** The node (0-8) whose circle holds the point, or -1. */
	private int nodeAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			if (Math.hypot(x - nodeX(i), y - nodeY(i)) < cell() / 3) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(clear);
			key.setLength(0);
			showResult = false;
			drawing = true;
			// fall through: the first point may already be on a node
		case MotionEvent.ACTION_MOVE:
			int node = nodeAt(touchX, touchY);
			if (drawing && node >= 0 && key.indexOf(String.valueOf(node + 1)) < 0) {
				key.append(node + 1);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (key.length() > 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
				result = false;
				if (listener != null) {
					listener.OnGestureFinish(key.toString());
				}
				showResult = true;
				postDelayed(clear, 600);
			} else {
				key.setLength(0);
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = showResult && !result ? Color.RED : Color.rgb(0x2f, 0x8f, 0xee);
		float r = cell() / 3;
		paint.setStrokeWidth(r / 6);
		for (int i = 0; i < 9; i++) {
			boolean on = key.indexOf(String.valueOf(i + 1)) >= 0;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? color : Color.GRAY);
			canvas.drawCircle(nodeX(i), nodeY(i), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(nodeX(i), nodeY(i), r / 3, paint);
			}
		}
		paint.setColor(color);
		for (int i = 1; i < key.length(); i++) {
			int a = key.charAt(i - 1) - '1', b = key.charAt(i) - '1';
			canvas.drawLine(nodeX(a), nodeY(a), nodeX(b), nodeY(b), paint);
		}
		if (drawing && key.length() > 0) {
			int last = key.charAt(key.length() - 1) - '1';
			canvas.drawLine(nodeX(last), nodeY(last), touchX, touchY, paint);
		}
	}
}
