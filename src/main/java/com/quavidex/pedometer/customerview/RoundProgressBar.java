package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.pedometer.R;

/**
 * A ring of walk and run minutes: the walk arc from the top clockwise, the run arc after it, over a track
 * of roundColor. The whole ring stands for max minutes, or for their sum when that is larger. The setters
 * may be called from any thread.
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int roundColor;
	private final int walkColor;
	private final int runColor;
	private final float roundWidth;
	private final int max;
	private volatile int progress;
	private volatile int progress2;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0x40FFFFFF);
		walkColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF4CD964);
		runColor = a.getColor(R.styleable.RoundProgressBar_runProgressColor, 0xFFFF9500);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth,
				10 * getResources().getDisplayMetrics().density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Sets the walk minutes. */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/** Sets the run minutes. */
	public void setProgress2(int progress2) {
		this.progress2 = progress2;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = (Math.min(getWidth(), getHeight()) - roundWidth) / 2;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius,
				getHeight() / 2f + radius);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawOval(oval, paint);
		int walk = progress;
		int run = progress2;
		float degrees = 360f / Math.max(max, walk + run);
		paint.setColor(walkColor);
		canvas.drawArc(oval, -90, walk * degrees, false, paint);
		paint.setColor(runColor);
		canvas.drawArc(oval, -90 + walk * degrees, run * degrees, false, paint);
	}
}
