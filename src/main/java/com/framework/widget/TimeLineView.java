package com.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.framework.R;

//时间线控件
public class TimeLineView extends View{

    private Paint mPaint;
    /**
     * While true, onDraw overwrites mTimeY with half the height on each draw. Any value passed to
     * setTimeY is then ignored.
     */
    private boolean mY=true;
    /**
     * Vertical centre of the dot in pixels, measured from the top of the view.
     */
    private float mTimeY;

    public void setTimeY(float y){
        this.mTimeY=y;
    }

    public void setY(boolean b){
        this.mY=b;
    }

    public TimeLineView(Context context) {
        super(context);
        initPaint(null);
    }
    public TimeLineView(Context context, AttributeSet attrs){
        super(context,attrs);
        // The paint is created in every constructor.
        initPaint(attrs);
    }



    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
    }

    private void initPaint(AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//去锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mY){
            // Integer division: a height of 101 puts the dot at 50.
            mTimeY=getHeight()/2;
        }
        mPaint.setStrokeWidth(5);
        mPaint.setColor(ContextCompat.getColor(getContext(),R.color.line_color));
        // Drawn from the bottom edge to the top at x = 15 with a stroke width of 5.
        canvas.drawLine(15,getHeight(),15,0,mPaint);
        mPaint.setColor(ContextCompat.getColor(getContext(),R.color.text_color_default));
        mPaint.setStyle(Paint.Style.FILL);
        // The radius is a quarter of the width, rounded down by integer division. A 40 pixel wide
        // view gives a radius of 10.
        canvas.drawCircle(15,mTimeY,getWidth()/4,mPaint);
    }
}
