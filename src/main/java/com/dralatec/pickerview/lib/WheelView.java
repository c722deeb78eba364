package com.dralatec.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralatec.pickerview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: shows the items of its adapter with the current one in the middle. Dragging it
 * vertically moves the current item by one for each item height dragged.
 */
public class WheelView extends View {

    /** Text size in px of items and label; callers set it before the wheel is drawn. */
    public static int TEXT_SIZE = 24;

    /** Items shown when the height is not fixed by the layout */
    private static final int VISIBLE_ITEMS = 5;
    /** Space in px left and right of the text, and between value and label */
    private static final int PADDING = 10;

    private static final int ITEMS_TEXT_COLOR = 0xFF999999;
    private static final int VALUE_TEXT_COLOR = 0xFF333333;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean isCyclic;
    private String label;

    private Paint itemsPaint;
    private Paint valuePaint;
    private Drawable centerDrawable;
    private Drawable backgroundDrawable;

    /** Drag distance in px not yet turned into an item change */
    private int scrollingOffset;
    private float lastTouchedY;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    @SuppressWarnings("deprecation")
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
        backgroundDrawable = context.getResources().getDrawable(R.drawable.bg_line_picker);
    }

    /**
     * Sets the adapter. The current item is kept; callers move it if it is past the new end.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item and tells the changing listeners. An index outside the adapter
     * wraps round on a cyclic wheel and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /** Whether the first item follows the last one */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    /** Text drawn right of the current item, e.g. a unit */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        int width = 2 * PADDING;
        if (adapter != null) {
            width += (int) Math.ceil(adapter.getMaximumLength() * valuePaint.measureText("0"));
        }
        if (label != null && label.length() > 0) {
            width += PADDING + (int) Math.ceil(valuePaint.measureText(label));
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        int height = Math.max(VISIBLE_ITEMS * getItemHeight(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int itemHeight = getItemHeight();
        int centerY = height / 2;

        backgroundDrawable.setBounds(0, 0, width, height);
        backgroundDrawable.draw(canvas);
        centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
        centerDrawable.draw(canvas);

        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int count = adapter.getItemsCount();
        // Items above and below the centre, one more each side for the part dragged into view
        int half = centerY / itemHeight + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
            Paint paint = itemsPaint;
            if (i == 0) {
                paint = valuePaint;
                paint.setTextAlign(Paint.Align.CENTER);
            }
            canvas.drawText(text, width / 2f, y, paint);
        }

        if (label != null && label.length() > 0) {
            String value = adapter.getItem(currentItem);
            float valueWidth = value != null ? valuePaint.measureText(value) : 0;
            valuePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, width / 2f + valueWidth / 2 + PADDING, centerY + baselineShift,
                    valuePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchedY = event.getY();
            scrollingOffset = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = (int) (event.getY() - lastTouchedY);
            if (delta != 0) {
                lastTouchedY += delta;
                doScroll(delta);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Snaps back onto the current item
            scrollingOffset = 0;
            invalidate();
            break;
        }
        return true;
    }

    /**
     * Adds a drag of delta px (down is positive) and moves the current item up by one for each
     * whole item height dragged; a non-cyclic wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = adapter.getItemsCount();
        scrollingOffset += delta;
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
            scrollingOffset -= steps * itemHeight;
        } else if (pos < 0 || pos >= count) {
            pos = pos < 0 ? 0 : count - 1;
            scrollingOffset = 0;
        } else {
            scrollingOffset -= steps * itemHeight;
        }
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        invalidate();
    }
}
