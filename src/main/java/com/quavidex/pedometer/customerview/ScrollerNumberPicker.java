package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A wheel of texts, five rows tall, with the selected one in the middle row. A drag moves the wheel and
 * stops on the row nearest the middle; a tap selects the row tapped. When the touch ends the listener's
 * endSelect gets the selected index and text. setData and setDefault select without calling the listener.
 */
public class ScrollerNumberPicker extends View {

	private static final int ROWS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float rowHeight;
	private final int touchSlop;
	private ArrayList<String> items = new ArrayList<String>();
	private int selected;
	private float downY;
	private float offset;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = 40 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows a copy of the list (callers refill the list they pass) and selects its first text. */
	public void setData(ArrayList<String> data) {
		items = new ArrayList<String>(data);
		selected = 0;
		invalidate();
	}

	public void setDefault(int index) {
		selected = Math.max(0, Math.min(index, items.size() - 1));
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	/** The selected text, or "" for an empty list. */
	public String getSelectedText() {
		return items.isEmpty() ? "" : items.get(selected);
	}

	public int getListSize() {
		return items.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (rowHeight * ROWS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, middle - rowHeight / 2, getWidth(), middle - rowHeight / 2, paint);
		canvas.drawLine(0, middle + rowHeight / 2, getWidth(), middle + rowHeight / 2, paint);
		int centred = centred();
		for (int i = 0; i < items.size(); i++) {
			float y = middle + (i - selected) * rowHeight + offset;
			paint.setColor(i == centred ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int before = centred();
			offset = event.getY() - downY;
			if (centred() != before && onSelectListener != null) {
				onSelectListener.selecting(centred(), items.get(centred()));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A touch that barely moved is a tap: the tapped row moves to the middle.
			if (Math.abs(offset) < touchSlop) {
				offset = getHeight() / 2f - event.getY();
			}
			selected = centred();
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, items.get(selected));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	/** The index of the row nearest the middle, with the wheel moved by the drag so far. */
	private int centred() {
		return Math.max(0, Math.min(selected - Math.round(offset / rowHeight), items.size() - 1));
	}

	public interface OnSelectListener {
		/** The wheel stopped at index id, showing text. */
		void endSelect(int id, String text);

		/** While dragging, the row at index id, showing text, reached the middle. */
		void selecting(int id, String text);
	}
}
