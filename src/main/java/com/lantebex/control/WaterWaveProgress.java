package com.lantebex.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: water fills the circle up to progress/max, with a ring for the
 * progress (setShowProgress) and the percentage in the middle (setShowNumerical). animateWave
 * keeps the water's surface moving while the view is shown.
 */
public class WaterWaveProgress extends View {

	private int progress;
	private int maxProgress = 100;
	private boolean showProgress, showNumerical;
	private int fontSize = 40;
	private float waveOffset;
	private boolean waving;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	private final Runnable wave = new Runnable() {
		public void run() {
			waveOffset = (waveOffset + 0.05f) % 1f;
			invalidate();
			if (waving && isShown()) {
				postDelayed(this, 40);
			} else {
				waving = false;
			}
		}
	};

	public WaterWaveProgress(Context context) {
		super(context);
	}

	public WaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateWave() {
		if (!waving) {
			waving = true;
			post(wave);
		}
	}

	/** Progress is kept between 0 and the max. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = Math.max(1, maxProgress);
		setProgress(progress);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	public void setShowNumerical(boolean showNumerical) {
		this.showNumerical = showNumerical;
		invalidate();
	}

	/** Size of the percentage text, in pixels. */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		if (r <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f, ring = r / 12;
		float inner = r - ring * 1.5f;
		float ratio = progress / (float) maxProgress;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0xe0, 0xec, 0xf8));
		canvas.drawCircle(cx, cy, inner, paint);

		// the water: a sine surface at the level of the progress, clipped to the circle
		float level = cy + inner - 2 * inner * ratio;
		float amplitude = ratio > 0 && ratio < 1 ? inner / 15 : 0;
		path.reset();
		path.moveTo(cx - inner, cy + inner);
		for (float x = -inner; x <= inner; x += 2) {
			double angle = 2 * Math.PI * ((x + inner) / (2 * inner) + waveOffset);
			path.lineTo(cx + x, level + amplitude * (float) Math.sin(angle));
		}
		path.lineTo(cx + inner, cy + inner);
		path.close();
		canvas.save();
		Path circle = new Path();
		circle.addCircle(cx, cy, inner, Path.Direction.CW);
		canvas.clipPath(circle);
		paint.setColor(Color.rgb(0x2f, 0x8f, 0xee));
		canvas.drawPath(path, paint);
		canvas.restore();

		if (showProgress) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ring);
			RectF oval = new RectF(cx - r + ring / 2, cy - r + ring / 2, cx + r - ring / 2, cy + r - ring / 2);
			paint.setColor(Color.LTGRAY);
			canvas.drawArc(oval, 0, 360, false, paint);
			paint.setColor(Color.rgb(0x2f, 0x8f, 0xee));
			canvas.drawArc(oval, -90, 360 * ratio, false, paint);
		}
		if (showNumerical) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			paint.setTextSize(fontSize);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText((int) (ratio * 100) + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
