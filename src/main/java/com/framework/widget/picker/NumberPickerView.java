/*
 * The wheel's position is one pixel value, scrollPos, and finger drags, the Scroller animation and
 * the setters all move it; onDraw renders the rows around it. Touch either changes scrollPos
 * directly or hands off to scrollToRow or fling, which start the Scroller and post scrollStep.
 * scrollStep copies the Scroller's offset each frame and calls settle at the end, turning the
 * resting position back into value. itemHeight is set only in onSizeChanged, so drawing and touch
 * do nothing until the view has a size. setValue and updateDisplayedValues stop any animation
 * first, so a pending settle cannot overwrite what they set.
 */
package com.framework.widget.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.framework.R;

/**
 * A vertical wheel over the values min..max. Each value shows its displayed text (the text at
 * value - min), or the number itself when no texts are set; the row in the middle, between the two
 * divider lines, is the current value, drawn in the selected colour with the hint text (a unit such
 * as "cm") after it. Drag or fling to turn it; a tap above or below the middle turns it to the
 * tapped row. When a turn comes to rest on another value, OnValueChangedListener hears (old, new).
 * Set from code, values change silently. Attributes: styleable NumberPickerView (npv_*).
 */
public class NumberPickerView extends View {

    /**
     * Called only from settle, which runs only after a touch-started turn ends on a different
     * value; oldVal and newVal are values in min..max, not row indices.
     */
    public interface OnValueChangedListener {
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Length in milliseconds of the snap animation that scrollToRow starts.
     */
    private static final int SNAP_DURATION = 300;
    /**
     * Milliseconds between animation frames posted by scrollStep, roughly 60 frames a second.
     */
    private static final int FRAME_DELAY = 16;

    /**
     * Rows visible at once; it divides the height into rows, and a wheel wraps only when it has
     * more values than this.
     */
    private int showCount = 3;
    private boolean showDivider = true;
    private int dividerColor = 0xFF999999;
    private int dividerMarginLeft;
    private int dividerMarginRight;
    private int dividerHeight;
    private int textColorNormal = 0xFF999999;
    private int textColorSelected = Color.BLACK;
    private int textColorHint = 0xFF999999;
    private int textSizeNormal;
    private int textSizeSelected;
    private int textSizeHint;
    private int itemPaddingVertical;
    private int marginStartOfHint;
    /**
     * Only a request: wraps() also needs more values than showCount.
     */
    private boolean wrapSelectorWheel;
    private String hintText;

    /**
     * Index i is the text for value min + i; a null array or a short one falls back to the number
     * (see textAt).
     */
    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    /**
     * setValue clamps it into min..max, and settle sets it from a row index in 0..count-1.
     */
    private int value = 0;
    private OnValueChangedListener onValueChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Pixels a finger must move before a press becomes a drag.
     */
    private final int touchSlop;
    /**
     * Fling limits in pixels per second, matching computeCurrentVelocity(1000, ...) in
     * onTouchEvent.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Scroll position in pixels: row i (value min + i) sits in the middle when scrollPos is
     * i * itemHeight. It may run past the ends while a wrapping wheel turns.
     */
    private int scrollPos;
    /**
     * Pixel height of one row: the content height divided by showCount, at least 1 once measured
     * and 0 before onSizeChanged.
     */
    private int itemHeight;
    /**
     * downY tests the touch slop against the gesture's start; lastY is the previous move's y, so
     * each move scrolls by only the difference.
     */
    private float downY;
    private float lastY;
    /**
     * Turns true once movement passes touchSlop; an ACTION_UP without it is handled as a tap.
     */
    private boolean dragging;

    /**
     * One animation frame, posted by scrollToRow and fling and removed by stopScrolling.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time; it returns false once the animation has
            // already finished.
            boolean more = scroller.computeScrollOffset();
            scrollPos = scroller.getCurrY();
            invalidate();
            // Reposts itself while the Scroller runs; the last frame calls settle, so value
            // follows where the wheel stops.
            if (more && !scroller.isFinished()) {
                postDelayed(this, FRAME_DELAY);
            } else {
                settle();
            }
        }
    };

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults converted from sp and dp to pixels; they must be set before the attributes are
        // read because they serve as the attribute fallbacks.
        textSizeNormal = sp(14);
        textSizeSelected = sp(16);
        textSizeHint = sp(14);
        itemPaddingVertical = dp(8);
        dividerHeight = dp(1);
        marginStartOfHint = dp(4);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        showCount = a.getInt(R.styleable.NumberPickerView_npv_ShowCount, showCount);
        showDivider = a.getBoolean(R.styleable.NumberPickerView_npv_ShowDivider, showDivider);
        dividerColor = a.getColor(R.styleable.NumberPickerView_npv_DividerColor, dividerColor);
        dividerMarginLeft = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_DividerMarginLeft, 0);
        dividerMarginRight = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_DividerMarginRight, 0);
        dividerHeight = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_DividerHeight, dividerHeight);
        textColorNormal = a.getColor(R.styleable.NumberPickerView_npv_TextColorNormal, textColorNormal);
        textColorSelected = a.getColor(R.styleable.NumberPickerView_npv_TextColorSelected, textColorSelected);
        textColorHint = a.getColor(R.styleable.NumberPickerView_npv_TextColorHint, textColorHint);
        textSizeNormal = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_TextSizeNormal, textSizeNormal);
        textSizeSelected = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_TextSizeSelected, textSizeSelected);
        textSizeHint = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_TextSizeHint, textSizeHint);
        itemPaddingVertical = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_ItemPaddingVertical, itemPaddingVertical);
        marginStartOfHint = a.getDimensionPixelSize(R.styleable.NumberPickerView_npv_MarginStartOfHint, marginStartOfHint);
        wrapSelectorWheel = a.getBoolean(R.styleable.NumberPickerView_npv_WrapSelectorWheel, false);
        hintText = a.getString(R.styleable.NumberPickerView_npv_HintText);
        CharSequence[] texts = a.getTextArray(R.styleable.NumberPickerView_npv_TextArray);
        minValue = a.getInt(R.styleable.NumberPickerView_npv_MinValue, 0);
        maxValue = a.getInt(R.styleable.NumberPickerView_npv_MaxValue, 0);
        a.recycle();
        // A text array overrides npv_MaxValue: with min 1 and 12 texts, max becomes 12.
        if (texts != null) {
            String[] values = new String[texts.length];
            for (int i = 0; i < texts.length; i++) {
                values[i] = texts[i].toString();
            }
            displayedValues = values;
            maxValue = minValue + values.length - 1;
        }
        // Starting at min matches scrollPos 0, which is row 0.
        value = minValue;
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The texts shown for min, min + 1, ...; set the min and max values to match.
     */
    public void setDisplayedValues(String[] displayedValues) {
        // Min, max and value stay as they are; requestLayout is needed because the text widths
        // decide the measured width.
        this.displayedValues = displayedValues;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the texts and fits the range to them (max = min + count - 1); the wheel goes back
     * to its first row.
     */
    public void updateDisplayedValues(String[] displayedValues) {
        // The array must not be null, since its length is read; an empty one gives count 0, and
        // then onDraw and onTouchEvent do nothing.
        this.displayedValues = displayedValues;
        maxValue = minValue + displayedValues.length - 1;
        // Stops the animation first, or a pending settle would later move value to the old target
        // row.
        stopScrolling();
        value = minValue;
        scrollPos = 0;
        requestLayout();
        invalidate();
    }

    public void setMinValue(int minValue) {
        // setValue re-clamps value and recomputes scrollPos against the new min: with min 0, max
        // 10 and value 3, setMinValue(5) gives value 5 and scrollPos 0.
        this.minValue = minValue;
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * A value outside min..max is brought to the nearer end.
     */
    public void setValue(int value) {
        stopScrolling();
        // A value out of range goes to the nearer end: with min 1 and max 12, setValue(20) gives
        // 12 and scrollPos 11 * itemHeight. Before measurement itemHeight is 0, so scrollPos is 0
        // until onSizeChanged rebuilds it from value.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        // No listener call here; only settle reports changes.
        scrollPos = (this.value - minValue) * itemHeight;
        invalidate();
    }

    /**
     * The text of the current value: its displayed text, or the number when there are none.
     */
    public String getContentByCurrValue() {
        return textAt(value - minValue);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.onValueChangedListener = listener;
    }

    public void setDividerColor(@ColorInt int color) {
        dividerColor = color;
        invalidate();
    }

    public void setSelectedTextColor(@ColorInt int color) {
        textColorSelected = color;
        invalidate();
    }

    public void setHintTextColor(@ColorInt int color) {
        textColorHint = color;
        invalidate();
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        requestLayout();
        invalidate();
    }

    /**
     * Number of values; 0 or less when max is below min.
     */
    private int count() {
        return maxValue - minValue + 1;
    }

    private boolean wraps() {
        // With showCount 3, a wheel of 3 values never wraps, even with wrapSelectorWheel set.
        return wrapSelectorWheel && count() > showCount;
    }

    private String textAt(int index) {
        // Without a text for the index, the number min + index is shown: with min 5 and no texts,
        // index 2 gives "7".
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            return displayedValues[index];
        }
        return String.valueOf(minValue + index);
    }

    /**
     * The index (value - min) of the row for a row number, which may lie outside the range while a
     * wrapping wheel turns; -1 when a non-wrapping wheel has no such row.
     */
    private int indexOfRow(int row) {
        int n = count();
        if (wraps()) {
            // The double modulo folds negative rows as well: with n = 10, row -1 gives ((-1 % 10)
            // + 10) % 10 = 9, and row 12 gives 2.
            return ((row % n) + n) % n;
        }
        // Rows past either end of a non-wrapping wheel return -1, so onDraw leaves them blank and
        // settle clamps them.
        return row >= 0 && row < n ? row : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every value is measured at the selected text size, the size the middle row uses, so the
        // work grows with the size of the range.
        paint.setTextSize(textSizeSelected);
        float textWidth = 0;
        for (int i = 0; i < count(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(textAt(i)));
        }
        float hintWidth = 0;
        if (hintText != null && hintText.length() > 0) {
            paint.setTextSize(textSizeHint);
            // The text is centred, so the hint's room is kept on both sides.
            hintWidth = 2 * (marginStartOfHint + paint.measureText(hintText));
        }
        // Example: widest text 40 px, hint 20 px, margin 4 px gives 40 + 2 * 24 = 88 px, plus
        // padding.
        int width = (int) Math.ceil(textWidth + hintWidth) + getPaddingLeft() + getPaddingRight();
        // Each row is the selected text size plus vertical padding above and below: with 48 px
        // text and 24 px padding, 3 rows need 3 * 96 = 288 px.
        int height = showCount * (textSizeSelected + 2 * itemPaddingVertical) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rows fill whatever height the parent grants; the floor of 1 keeps the later divisions by
        // itemHeight from dividing by zero when the height is under showCount pixels.
        itemHeight = Math.max(1, (h - getPaddingTop() - getPaddingBottom()) / showCount);
        // An animation started with the old row height would end between rows, so it is stopped
        // and scrollPos is rebuilt from value.
        stopScrolling();
        scrollPos = (value - minValue) * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemHeight == 0 || count() <= 0) {
            return;
        }
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        // The row nearest scrollPos: with itemHeight 100 and scrollPos 260, round(2.6) = 3.
        int middleRow = Math.round((float) scrollPos / itemHeight);
        // One extra row on each side is drawn, so a row sliding in at an edge shows before it is
        // fully in view; with showCount 3 and middleRow 3, rows 1 to 5 are drawn.
        for (int row = middleRow - showCount / 2 - 1; row <= middleRow + showCount / 2 + 1; row++) {
            int index = indexOfRow(row);
            if (index < 0) {
                continue;
            }
            // Distance of the row from the centre: row 3 at scrollPos 260 with itemHeight 100 sits
            // 40 px below it.
            float offset = row * itemHeight - scrollPos;
            boolean selected = row == middleRow;
            String text = textAt(index);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(selected ? textColorSelected : textColorNormal);
            paint.setTextSize(selected ? textSizeSelected : textSizeNormal);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // vertically on the row's centre.
            float baseline = centerY + offset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, centerX, baseline, paint);
            if (selected && hintText != null && hintText.length() > 0) {
                // The paint still holds the selected text size here, so the hint starts just past
                // the right edge of the centred text, plus the margin.
                float hintX = centerX + paint.measureText(text) / 2 + marginStartOfHint;
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(textColorHint);
                paint.setTextSize(textSizeHint);
                canvas.drawText(hintText, hintX, baseline, paint);
            }
        }
        // The two lines mark the top and bottom of the middle row, each dividerHeight thick and
        // drawn inside that row.
        if (showDivider) {
            paint.setColor(dividerColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            float right = getWidth() - dividerMarginRight;
            canvas.drawRect(dividerMarginLeft, top, right, top + dividerHeight, paint);
            canvas.drawRect(dividerMarginLeft, bottom - dividerHeight, right, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the gesture, so it goes to other views.
        if (!isEnabled() || itemHeight == 0 || count() <= 0) {
            return false;
        }
        // Created lazily for each gesture and recycled at ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops a turning wheel where it is, without settling; the gesture's
                // ACTION_UP or ACTION_CANCEL then snaps and settles.
                stopScrolling();
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a parent, such as a scrolling container, from taking over the vertical
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY stays at downY until the drag starts, so the first scrolled move also
                // covers the slop distance and the wheel catches up with the finger.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up lowers y and raises scrollPos, bringing later values to
                    // the middle; clampScroll holds a non-wrapping wheel inside its range.
                    scrollPos = clampScroll(scrollPos + (int) (lastY - event.getY()));
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because an upward flick has negative y velocity, but it must
                        // raise scrollPos.
                        fling(-velocity);
                    } else {
                        // A slow release snaps to the nearest row.
                        scrollToRow(Math.round((float) scrollPos / itemHeight));
                    }
                } else {
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    // Tap distance from the centre in whole rows: with itemHeight 100, a tap 110
                    // px above the centre gives round(-1.1) = -1, one value back.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToRow(Math.round((float) scrollPos / itemHeight) + rows);
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row, as a slow release does.
                scrollToRow(Math.round((float) scrollPos / itemHeight));
                recycleVelocityTracker();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A wrapping wheel has no bounds; otherwise the range is 0..(count - 1) * itemHeight, for
     * example 0..400 with 5 values and 100 px rows.
     */
    private int clampScroll(int pos) {
        if (wraps()) {
            return pos;
        }
        return Math.max(0, Math.min((count() - 1) * itemHeight, pos));
    }

    private void scrollToRow(int row) {
        int target = clampScroll(row * itemHeight);
        // The Scroller animates from the current position to the clamped target; removing
        // scrollStep before posting it keeps a single frame chain running.
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, SNAP_DURATION);
        removeCallbacks(scrollStep);
        post(scrollStep);
    }

    private void fling(int velocity) {
        // A wrapping wheel gets bounds far out in both directions, so only a non-wrapping wheel
        // stops at its ends.
        int min = wraps() ? Integer.MIN_VALUE / 2 : 0;
        int max = wraps() ? Integer.MAX_VALUE / 2 : (count() - 1) * itemHeight;
        scroller.fling(0, scrollPos, 0, velocity, 0, 0, min, max);
        // Comes to rest on a whole row.
        scroller.setFinalY(clampScroll(Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight));
        removeCallbacks(scrollStep);
        post(scrollStep);
    }

    private void stopScrolling() {
        // Stops without settling: scrollPos stays where the animation was, and value is unchanged.
        removeCallbacks(scrollStep);
        scroller.forceFinished(true);
    }

    /**
     * The wheel has stopped: the row in the middle becomes the value, and a change is reported.
     */
    private void settle() {
        // Wrapping folds the nearest row into range; a non-wrapping row past an end goes to index
        // 0 or count - 1. Example: wrapping, 10 values, itemHeight 100, scrollPos -100 gives row
        // -1, index 9, scrollPos 900 and value min + 9.
        int index = indexOfRow(Math.round((float) scrollPos / itemHeight));
        if (index < 0) {
            index = scrollPos < 0 ? 0 : count() - 1;
        }
        // Snapping scrollPos back into 0..(count - 1) * itemHeight after wrapping keeps repeated
        // turns from drifting far out.
        scrollPos = index * itemHeight;
        invalidate();
        int oldValue = value;
        value = minValue + index;
        if (oldValue != value && onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(this, oldValue, value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted frame, so scrollStep does not run after the view leaves the window.
        stopScrolling();
        super.onDetachedFromWindow();
    }

    private int sp(float sp) {
        // Both helpers truncate to whole pixels: 14 sp at a scale of 2.0 gives 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
