/*
 * Draws three circles around the same centre and up to three centred lines of text, all placed
 * from the view's centre and from the smaller of half its width and half its height. The setters
 * store text (null becomes empty) or the value colour, then call invalidate, and onDraw reads that
 * stored state on each draw. The ring colours are read from resources on every draw, so the value
 * colour is the only colour that code can change.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.framework.R;

/**
 * A round reading tile: an outer ring around a filled disc, the title above the centre, the value
 * below it (in the bottom colour, green by default) and, when setContent(true), a small unit line
 * under the value.
 */
public class DataView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String topText = "";
    private String bottomText = "";
    private String contentText = "";
    private boolean showContent;

    public DataView(Context context) {
        this(context, null);
    }

    public DataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setColor(ContextCompat.getColor(context, R.color.oxt_data_view_text));
        topPaint.setTextSize(getResources().getDimension(R.dimen.oxt_data_titlesize));
        bottomPaint.setTextAlign(Paint.Align.CENTER);
        bottomPaint.setColor(ContextCompat.getColor(context, R.color.oxt_data_view_text_data));
        bottomPaint.setTextSize(getResources().getDimension(R.dimen.oxt_data_datasize));
        contentPaint.setTextAlign(Paint.Align.CENTER);
        contentPaint.setColor(ContextCompat.getColor(context, R.color.oxt_data_view_text));
        // The unit line uses 80% of the title's text size.
        contentPaint.setTextSize(getResources().getDimension(R.dimen.oxt_data_titlesize) * 0.8f);
    }

    public void setTopText(String text) {
        topText = text == null ? "" : text;
        invalidate();
    }

    public String getTopText() {
        return topText;
    }

    public void setBottomText(String text) {
        bottomText = text == null ? "" : text;
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    /** Whether the unit line under the value shows. */
    public void setContent(boolean show) {
        showContent = show;
        invalidate();
    }

    public void setContentText(String text) {
        contentText = text == null ? "" : text;
        invalidate();
    }

    /** The value's colour, given as a colour resource. */
    public void setDefaultBottomColor(int colorRes) {
        bottomPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public int getBottomColor() {
        return bottomPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // In a 200×160 view, cx is 100, cy is 80 and the radius is 72; the circles have radii 72,
        // 61.2 and 56.16, so the outer colour forms a band 10.8 px wide and the inside colour a
        // thin band about 5 px wide around the centre disc.
        float radius = Math.min(cx, cy) * 0.9f;
        // The single paint is recoloured before each circle, and the circles are drawn from
        // largest to smallest so each one covers the middle of the one before.
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.oxt_data_view_outer));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.oxt_data_view_inside));
        canvas.drawCircle(cx, cy, radius * 0.85f, ringPaint);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.oxt_data_view_center));
        canvas.drawCircle(cx, cy, radius * 0.78f, ringPaint);
        // The baseline is placed so that the descenders end 10% of the radius above the centre,
        // which keeps the whole title above the middle.
        canvas.drawText(topText, cx, cy - topPaint.descent() - radius * 0.1f, topPaint);
        // ascent is negative, so subtracting it puts the top of the value's glyphs at the centre
        // line, with the value just below it.
        canvas.drawText(bottomText, cx, cy - bottomPaint.ascent(), bottomPaint);
        if (showContent) {
            // The unit baseline sits below the value's descent by its own ascent, so the two lines
            // touch without overlapping.
            canvas.drawText(contentText, cx, cy - bottomPaint.ascent() + bottomPaint.descent() - contentPaint.ascent(), contentPaint);
        }
    }
}
