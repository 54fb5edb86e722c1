/*
 * A LineChart that extends View directly and supports only the calls listed in its doc comment,
 * with a fixed layout and no viewport.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (2.1.x API), which no registry serves: only the members the app
 * calls, and getData and getMarkerView for its tests. It draws each data set as a line with its circles,
 * fill and values over the x labels, the y axes' grid lines (six, evenly spaced), labels and axis lines,
 * and the marker view at the highlighted entry.
 * The line follows the left axis. A tap highlights the entry nearest the touch's x; the chart neither drags
 * nor zooms, and a touch that moves reports DRAG.
 */
public class LineChart extends View {

	private static final float MARGIN_DP = 12f;
	private static final float TEXT_SIZE_DP = 10f;
	private static final int GRID_LINES = 6;

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF content = new RectF();
	private final float density;
	private final int touchSlop;
	private LineData data;
	private MarkerView markerView;
	private Highlight highlight;
	private OnChartGestureListener gestureListener;
	private OnChartValueSelectedListener selectedListener;
	private boolean drawGridBackground = true;
	private boolean touchEnabled = true;
	private String description = "Description";
	private ChartGesture gesture = ChartGesture.NONE;
	private float downX, downY;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnChartGestureListener(OnChartGestureListener l) {
		gestureListener = l;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		selectedListener = l;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/** The stand-in does not drag, so this has no effect. */
	public void setDragEnabled(boolean enabled) {
	}

	/** The stand-in does not zoom, so this has no effect. */
	public void setScaleEnabled(boolean enabled) {
	}

	/** The stand-in does not zoom, so this has no effect. */
	public void setPinchZoom(boolean enabled) {
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setMarkerView(MarkerView v) {
		markerView = v;
	}

	public MarkerView getMarkerView() {
		return markerView;
	}

	/** Shows new data and clears the highlight, whose entry may be gone. */
	public void setData(LineData data) {
		this.data = data;
		highlight = null;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	/** No animation: the chart is drawn at once. */
	public void animateX(int durationMillis) {
		invalidate();
	}

	/** Highlights the first of the given entries, or none for null or an empty array. */
	public void highlightValues(Highlight[] highs) {
		// Only the first highlight is kept and drawn; the library keeps every one passed.
		highlight(highs == null || highs.length == 0 ? null : highs[0]);
	}

	private void highlight(Highlight h) {
		highlight = h;
		Entry e = entryFor(h);
		if (e != null && markerView != null) {
			markerView.refreshContent(e, h);
		}
		invalidate();
	}

	private Entry entryFor(Highlight h) {
		return h == null ? null : data.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
	}

	private List<String> xVals() {
		return data == null ? Collections.<String>emptyList() : data.getXVals();
	}

	private List<LineDataSet> dataSets() {
		return data == null ? Collections.<LineDataSet>emptyList() : data.getDataSets();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!touchEnabled) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			gesture = ChartGesture.NONE;
			if (gestureListener != null) {
				gestureListener.onChartGestureStart(e, gesture);
			}
			break;
		// This stub reports only NONE, DRAG and SINGLE_TAP; the library also reports gestures such
		// as double tap, long press, fling and pinch zoom.
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
				gesture = ChartGesture.DRAG;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A tap is any touch that never moved past the touch slop.
			if (gesture == ChartGesture.NONE) {
				gesture = ChartGesture.SINGLE_TAP;
				tap(e);
			}
			// fall through: the gesture ends as for a cancel
		case MotionEvent.ACTION_CANCEL:
			if (gestureListener != null) {
				gestureListener.onChartGestureEnd(e, gesture);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Highlights the entry whose x is nearest the tap, among the data sets that allow highlighting. */
	private void tap(MotionEvent me) {
		if (gestureListener != null) {
			gestureListener.onChartSingleTapped(me);
		}
		layoutContent();
		Highlight nearest = null;
		float best = Float.MAX_VALUE;
		List<LineDataSet> sets = dataSets();
		for (int i = 0; i < sets.size(); i++) {
			if (!sets.get(i).isHighlightEnabled()) {
				continue;
			}
			for (Entry e : sets.get(i).getYVals()) {
				float d = Math.abs(xPos(e.getXIndex()) - me.getX());
				if (d < best) {
					best = d;
					nearest = new Highlight(e.getXIndex(), i);
				}
			}
		}
		highlight(nearest);
		if (selectedListener != null) {
			if (nearest == null) {
				selectedListener.onNothingSelected();
			} else {
				selectedListener.onValueSelected(entryFor(nearest), nearest.getDataSetIndex(), nearest);
			}
		}
	}

	/** Sets both axes' ranges from the data and the content area inside the labels and margins. */
	private void layoutContent() {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : dataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		}
		if (min > max) {
			min = max = 0f;
		}
		axisLeft.calculate(min, max);
		axisRight.calculate(min, max);
		float m = MARGIN_DP * density;
		float text = TEXT_SIZE_DP * density;
		float bottom = (xAxis.isDrawLabelsEnabled() ? text + m / 2 : 0) + (legend.isEnabled() ? text + m / 2 : 0);
		content.set(m + labelWidth(axisLeft), m, getWidth() - m - labelWidth(axisRight), getHeight() - m - bottom);
	}

	private float labelWidth(YAxis axis) {
		paint.setTextSize(TEXT_SIZE_DP * density);
		return axis.isDrawLabelsEnabled() ? paint.measureText(label(axis.getAxisMaximum())) + MARGIN_DP * density / 2 : 0;
	}

	private static String label(float value) {
		return String.valueOf(Math.round(value));
	}

	private float xPos(int xIndex) {
		int n = xVals().size();
		return n <= 1 ? content.centerX() : content.left + xIndex * content.width() / (n - 1);
	}

	private float yPos(float value, YAxis axis) {
		float min = axis.getAxisMinimum();
		return content.bottom - (value - min) / (axis.getAxisMaximum() - min) * content.height();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layoutContent();
		float m = MARGIN_DP * density;
		float text = TEXT_SIZE_DP * density;
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(content, paint);
		}
		drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, -m / 4);
		drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, m / 4);
		drawXAxis(canvas, text);
		List<LineDataSet> sets = dataSets();
		for (LineDataSet set : sets) {
			drawDataSet(canvas, set);
		}
		Entry e = entryFor(highlight);
		if (e != null) {
			drawHighlight(canvas, sets.get(highlight.getDataSetIndex()), e);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(text);
		if (description != null && description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, content.right - m / 2, content.bottom - m / 2, paint);
		}
		if (legend.isEnabled()) {
			float x = content.left;
			float y = getHeight() - m / 2;
			paint.setTextAlign(Paint.Align.LEFT);
			for (LineDataSet set : sets) {
				paint.setColor(set.getColor());
				if (legend.getForm() == Legend.LegendForm.LINE) {
					canvas.drawRect(x, y - text / 2 - density, x + text, y - text / 2 + density, paint);
				} else {
					canvas.drawRect(x, y - text, x + text, y, paint);
				}
				canvas.drawText(set.getLabel(), x + text * 1.5f, y, paint);
				x += text * 3f + paint.measureText(set.getLabel());
			}
		}
	}

	/** Grid lines across the content, the axis line at x and the labels beside it. */
	private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float labelShift) {
		float min = axis.getAxisMinimum();
		float step = (axis.getAxisMaximum() - min) / (GRID_LINES - 1);
		for (int i = 0; i < GRID_LINES; i++) {
			float y = yPos(min + i * step, axis);
			if (axis.isDrawGridLinesEnabled()) {
				strokePaint(axis.getGridColor(), density);
				paint.setPathEffect(axis.getGridDashPathEffect());
				canvas.drawLine(content.left, y, content.right, y, paint);
				paint.setPathEffect(null);
			}
			if (axis.isDrawLabelsEnabled()) {
				textPaint(axis, align);
				canvas.drawText(label(min + i * step), x + labelShift, y + paint.getTextSize() / 3, paint);
			}
		}
		drawAxisLine(canvas, axis, x, content.top, x, content.bottom);
	}

	/** Vertical grid lines and the labels at the x indices shown, dropping labels that would overlap. */
	private void drawXAxis(Canvas canvas, float text) {
		List<String> labels = xVals();
		textPaint(xAxis, Paint.Align.CENTER);
		float widest = 0;
		for (String s : labels) {
			widest = Math.max(widest, paint.measureText(s));
		}
		float spacing = labels.size() > 1 ? content.width() / (labels.size() - 1) : content.width();
		int every = Math.max(1, (int) Math.ceil((widest + MARGIN_DP * density / 2) / spacing));
		for (int i = 0; i < labels.size(); i += every) {
			float x = xPos(i);
			if (xAxis.isDrawGridLinesEnabled()) {
				strokePaint(xAxis.getGridColor(), density);
				canvas.drawLine(x, content.top, x, content.bottom, paint);
			}
			if (xAxis.isDrawLabelsEnabled()) {
				textPaint(xAxis, Paint.Align.CENTER);
				canvas.drawText(labels.get(i), x, content.bottom + MARGIN_DP * density / 2 + text, paint);
			}
		}
		drawAxisLine(canvas, xAxis, content.left, content.bottom, content.right, content.bottom);
	}

	private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
		if (axis.isDrawAxisLineEnabled()) {
			strokePaint(axis.getAxisLineColor(), axis.getAxisLineWidth() * density);
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	private void drawDataSet(Canvas canvas, LineDataSet set) {
		List<Entry> entries = set.getYVals();
		if (entries.isEmpty()) {
			return;
		}
		path.reset();
		for (int i = 0; i < entries.size(); i++) {
			float x = xPos(entries.get(i).getXIndex()), y = yPos(entries.get(i).getVal(), axisLeft);
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		if (set.isDrawFilledEnabled()) {
			Path fill = new Path(path);
			fill.lineTo(xPos(entries.get(entries.size() - 1).getXIndex()), content.bottom);
			fill.lineTo(xPos(entries.get(0).getXIndex()), content.bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getFillColor());
			paint.setAlpha(set.getFillAlpha());
			canvas.drawPath(fill, paint);
		}
		strokePaint(set.getColor(), set.getLineWidth() * density);
		canvas.drawPath(path, paint);
		float radius = set.getCircleSize() * density;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(set.getValueTextSize() * density);
		for (Entry e : entries) {
			float x = xPos(e.getXIndex()), y = yPos(e.getVal(), axisLeft);
			paint.setColor(set.getCircleColor());
			canvas.drawCircle(x, y, radius, paint);
			if (set.isDrawCircleHoleEnabled()) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(x, y, radius / 2, paint);
			}
			if (set.isDrawValuesEnabled()) {
				paint.setColor(set.getValueTextColor());
				canvas.drawText(set.getValueFormatter().getFormattedValue(e.getVal()), x, y - radius - 4 * density, paint);
			}
		}
	}

	/** The indicator lines through the highlighted entry, then the marker view at it. */
	private void drawHighlight(Canvas canvas, LineDataSet set, Entry e) {
		float x = xPos(e.getXIndex()), y = yPos(e.getVal(), axisLeft);
		strokePaint(Color.rgb(255, 187, 115), density / 2);
		if (set.isVerticalHighlightIndicatorEnabled()) {
			canvas.drawLine(x, content.top, x, content.bottom, paint);
		}
		if (set.isHorizontalHighlightIndicatorEnabled()) {
			canvas.drawLine(content.left, y, content.right, y, paint);
		}
		if (markerView != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			markerView.measure(unspecified, unspecified);
			markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
			canvas.save();
			canvas.translate(x + markerView.getXOffset(), y + markerView.getYOffset());
			markerView.draw(canvas);
			canvas.restore();
		}
	}

	private void strokePaint(int color, float width) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		paint.setStrokeWidth(width);
	}

	private void textPaint(AxisBase axis, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(axis.getTextColor());
		paint.setTextSize(TEXT_SIZE_DP * density);
		paint.setTextAlign(align);
	}
}
