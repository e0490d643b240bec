/*
 * Draws an ECG trace over a tiled grid. The trace is a list of DrawEcgData segments, each with a
 * Path in local coordinates and its x offset within the whole trace. Samples arrive either as
 * whole packets through setEcgDatas (showEcgFileDatas cuts a flat list into such packets) or one
 * point at a time through setEcgData, and both grow mAllWidth. onDraw tiles the grid, then draws
 * each segment at its offset with value 0 on the vertical centre. In real mode checkAnimation
 * slides the view so the newest data reaches the right edge; otherwise drags and flings scroll it,
 * and fixScrollX springs it back inside the trace.
 */
package com.galsadex.bluetooth.ibridge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;

public class EcgView extends ImageView {
	private float mLastMotionX; // 记录手指上一次的位置
	private VelocityTracker mVelocityTracker;// 处理滑动速度
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private int mLastFlingX;// Scroller 上一次的位置
	private Scroller mScroller;// 用于控制滚动
	private boolean isFling = false;// View是否在惯性滚动
	private Bitmap mGridBitmap;
	/**
	 * init always overwrites this from the display metrics, so neither this default nor the XML
	 * value survives.
	 */
	private int gridWidth = 50;
	private Paint mMyPaint;
	private Paint mEmptyPaint;
	private Context mContext;
	private ArrayList<DrawEcgData> mEcgDatas = new ArrayList<DrawEcgData>();
	private float mAllWidth; // 所有的ecg数据的宽度
	private boolean isRealMode = false;
	private int mEcgRulerMv = -4;
	private int mCoffUp = 50;
	private int mCoffDown = 20;
	private float mSplitWidth = 2; // 每个ecg点之间的间隔。
	/**
	 * Rounded width of the latest packet from setEcgDatas; checkAnimation pairs it with
	 * mIntervalTime to scale scroll durations.
	 */
	private int mIntervalWidth = 400;
	private long mIntervalTime = 2550; // 2.55s
	private float mm25px = 0;
	private boolean isAnimating = false;
	private MyAnimation mMyAnimation;
	/**
	 * Guards mMyAnimation and isAnimating between checkAnimation and onDraw.
	 */
	private Object mLockDraw = new Object();

	public EcgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Lets onDraw run even when no image drawable is set.
		super.setWillNotDraw(false);
		init(attrs);
		super.setBackgroundColor(0xFFF7F3F2);
	}

	public EcgView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
		mAllWidth = 0;
		mContext = context;
	}

	public EcgView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
		init(attrs);
		mContext = context;
	}

	private void init(AttributeSet attrs) {
		mAllWidth = 0;
		if (attrs != null) {
			// Attribute ids are looked up by name at runtime; their order here fixes the indices 0
			// to 4 read below.
			int[] params = { getResId(":attr/ecgRulerMv"),
					getResId(":attr/coffUp"), getResId(":attr/coffDown"),
					getResId(":attr/splitWidth"), getResId(":attr/gridWidth") };
			TypedArray a = mContext.obtainStyledAttributes(attrs, params);
			mEcgRulerMv = (int) a.getDimension(0, -4);
			mCoffUp = (int) a.getDimension(1, 25);
			mCoffDown = (int) a.getDimension(2, 20);
			mSplitWidth = a.getDimension(3, 2);
			gridWidth = (int) a.getDimension(4, 30);
			a.recycle();
		}
		mScroller = new Scroller(getContext());
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mEmptyPaint = new Paint();

		mMyPaint = new Paint();
		mMyPaint.setColor(0xFF73686C);
		mMyPaint.setStrokeWidth(2.0f);
		mMyPaint.setStyle(Paint.Style.STROKE);
		mMyPaint.setAntiAlias(true);
		mMyPaint.setDither(true);
		mMyPaint.setStyle(Paint.Style.STROKE);
		mMyPaint.setStrokeJoin(Paint.Join.ROUND);
		mMyPaint.setStrokeCap(Paint.Cap.ROUND);

		Paint rulerPaint = new Paint();
		rulerPaint.setColor(0xFFF7CBD8);
		rulerPaint.setStrokeWidth(2.0f);
		rulerPaint.setStyle(Paint.Style.STROKE);
		rulerPaint.setAntiAlias(true);
		rulerPaint.setDither(true);
		rulerPaint.setStyle(Paint.Style.STROKE);
		rulerPaint.setStrokeJoin(Paint.Join.ROUND);
		rulerPaint.setStrokeCap(Paint.Cap.ROUND);
		
		Paint linePaint = new Paint();
		linePaint.setColor(0xFFF1E8EB);
		linePaint.setStrokeWidth(2.0f);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: densityDpi 480 and density 3 give 480*300/254/3 ≈ 188.98, so gridWidth becomes
		// 37, mSplitWidth ≈ 2.36 and step10 = 7.4.
		mm25px = (dm.densityDpi * 300f / 254f) / dm.density;

		gridWidth = (int) (mm25px / 5);
		mSplitWidth = mm25px / 80;
		float step10 = gridWidth / 5.0f ;
		
		// The tile is two major cells square; drawGrid repeats it every gridWidth*2 pixels.
		mGridBitmap = Bitmap.createBitmap(gridWidth * 2 , gridWidth * 2 ,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mGridBitmap);
		// Minor lines fall every fifth of a major cell. The -1 keeps the last line inside the
		// bitmap edge.
		for (float y = step10; y < gridWidth * 2; y += step10) {
			canvas.drawLine(0, y - 1, gridWidth * 2 , y - 1, linePaint);
		}

		for (float y = step10; y < gridWidth * 2; y += step10) {
			canvas.drawLine(y - 1, 0, y - 1, gridWidth * 2 , linePaint);
		}
		
		// Ruler lines at the middle and far edge of the tile, so tiled copies form a major line
		// every gridWidth.
		canvas.drawLine(0, gridWidth -1, gridWidth* 2, gridWidth -1, rulerPaint);
		canvas.drawLine(0, gridWidth*2 -1, gridWidth*2, gridWidth*2 -1, rulerPaint);
		canvas.drawLine(gridWidth -1, 0, gridWidth-1, gridWidth * 2, rulerPaint);
		canvas.drawLine(gridWidth*2 - 1, 0, gridWidth*2 -1, gridWidth * 2, rulerPaint);
	}

	/**
	 * 创建出ecg图像
	 */
	public Bitmap createBitmap() {
		return createBitmap(null, null, null, null);
	}

	/**
	 * 创建出ecg图像
	 * 
	 * @param text
	 *            为空，则不显示文字
	 * @param point
	 *            文字显示的位置
	 * @param textPaint
	 *            文字的画笔，可为空
	 * @param drawable
	 *            未使用
	 * @return 没有ecg数据时返回null
	 */
	public Bitmap createBitmap(String text, Point point, Paint textPaint,
			Drawable drawable) {
		if (mEcgDatas.isEmpty()) {
			return null;
		}
		final int mAllEcgData = 5; // 一行显示5图
		int length = mEcgDatas.size();
		// Every row is sized from the first non-empty segment's width. A row only wraps once the
		// running offset reaches w, whatever each segment's width is.
		float ecgDataWidth = 0;
		for (int i = 0; i < length && ecgDataWidth <= 0; i++) {
			ecgDataWidth = mEcgDatas.get(i).getWidth();
		}
		if (ecgDataWidth <= 0) {
			return null;
		}

		// Rounds up: 12 segments give 3 rows.
		int lines = length / mAllEcgData;
		if (length % mAllEcgData != 0) {
			lines++;
		}

		// Example: a first width of 186 gives w = 930.
		int w = (int) (ecgDataWidth * (float) mAllEcgData + 0.5);
		// Each row is as tall as the view. Before layout getHeight() is 0, and Bitmap.createBitmap
		// throws on a zero height.
		int h = getHeight() * lines;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(result);
		Paint mBitPaint = new Paint();
		mBitPaint.setColor(0xFFF7F3F2);
		mBitPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, w, h, mBitPaint);
		int curOffsetX = 0;
		int curOffsetY = 0;
		drawGrid(canvas, w, h, 0);
		for (int i = 0; i < length; i++) {
			DrawEcgData ecgData = mEcgDatas.get(i);
			Path path = ecgData.getPath();
			if (path != null) {
				canvas.save();
				// Puts value 0 on the vertical centre of the current row.
				canvas.translate(curOffsetX, curOffsetY + (getHeight() >> 1));
				canvas.drawPath(path, mMyPaint);
				canvas.restore();
				curOffsetX += ecgData.getWidth();
				if (curOffsetX >= w) {
					curOffsetY += getHeight();
					curOffsetX = 0;
				}
			}
		}
		if (!TextUtils.isEmpty(text)) {
			int x = 0;
			int y = 0;
			if (textPaint == null) {
				textPaint = new Paint();
			}
			if (point != null) {
				x = point.x;
				y = point.y;
			}

			canvas.drawText(text, x, y, textPaint);
		}
	
		return result;
	}

	private int getResId(final String value) {
		String packageId = new StringBuilder(String.valueOf(getContext().getPackageName()))
				.append(value).toString();

		// Looks up "<package>:attr/<name>" as a resource name; getIdentifier returns 0 when no
		// such resource exists.
		return getResources().getIdentifier(
				new StringBuilder(String.valueOf(getContext().getPackageName())).append(value)
						.toString(), null, null);
	}

	/**
	 * Scrolling to minus the view width puts trace x=0 at the right edge, so data enters from the
	 * right. Before layout, onSizeChanged makes the same scroll if nothing has been added yet.
	 */
	public void enableRealMode() {
		isRealMode = true;
		if (getWidth() > 0) {
			super.scrollTo(-getWidth(), 0);
		}
	}

	public void disableRealMode() {
		isRealMode = false;
		super.scrollTo(0, 0);
	}

	public boolean isRealMode() {
		return isRealMode;
	}

	/**
	 * 设置ECG数据
	 * 
	 * @param ecg
	 *            ecg 数据
	 */
	public void showEcgFileDatas(ArrayList<Integer> ecg) {
		// setEcgDatas reads indices 8 and 9 as a header, draws from index 10 and skips the last
		// element. So each chunk of up to 80 samples gets ten leading zeros and one trailing zero.
		// For example, 200 samples give packets holding 80, 80 and 40 samples.
		if (ecg == null || ecg.isEmpty()) {
			return;
		}
		final int mPerPackageEcgs = 80;
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		// 每包前面填充10个占位值
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		tempList.add(0);
		ArrayList<Integer> buffer = new ArrayList<Integer>();
		int length = ecg.size();
		for (int i = 0; i < length; i++) {
			// At i == 0 the buffer is still empty, so nothing is flushed before the first packet.
			if (i % mPerPackageEcgs == 0) {
				if (!buffer.isEmpty()) {
					buffer.add(0);
					setEcgDatas(buffer);
				}
				buffer.clear();
				buffer.addAll(tempList);
			}
			int byte0 = ecg.get(i).intValue();
			buffer.add(byte0);
		}
		if (!buffer.isEmpty()) {
			buffer.add(0);
			setEcgDatas(buffer);
		}
		// Empties the caller's list once its samples have been copied.
		ecg.clear();
	}

	/**
	 * 设置绘制ecg的画笔
	 * 
	 * @param paint
	 */
	public void setPaint(Paint paint) {
		mMyPaint = paint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAllWidth == 0 && isRealMode()) {
			super.scrollTo(-w, 0);
		}
	}

	/**
	 * Passing true starts an empty segment at the current mAllWidth; its path opens with a
	 * vertical join from the previous segment's last value. Each later call with false adds one
	 * point mSplitWidth further right. A call with false while the list is empty is ignored.
	 */
	public void setEcgData(boolean isNewPackage, int value) {
		int size = mEcgDatas.size();
		if (!isNewPackage) {
			if (size != 0) {
				DrawEcgData lastEcg = mEcgDatas.get(size - 1);
				lastEcg.setLastEcgWv(value);
				float width = lastEcg.getWidth();
				width += mSplitWidth; //  增加折点， 获取每个点的图像宽度
				mAllWidth += mSplitWidth;
				lastEcg.setWidth(width);
				// The x used is the width after the increment, so the first appended point sits at
				// mSplitWidth.
				lastEcg.getPath().lineTo(width, formatWF(value));
				checkAnimation();
				postInvalidate();
			}
		} else {
			DrawEcgData ecgData = new DrawEcgData(0, 0, 0);
			Path path = new Path();
			if (size > 0) {
				DrawEcgData lastEcg = mEcgDatas.get(size - 1);
				path.moveTo(0, formatWF(lastEcg.getLastEcgWv()));
				path.lineTo(0, formatWF(value));
			} else {
				path.moveTo(0, formatWF(value));
			}
			ecgData.setLastEcgWv(value);
			ecgData.setOffsetX(mAllWidth);
			ecgData.setPath(path);
			mEcgDatas.add(ecgData);
		}
	}

	/**
	 * 增加ecg数据,
	 * 
	 * @param values
	 *            ecg数据:最小长度10
	 */
	public void setEcgDatas(ArrayList<Integer> values) {
		// Index 8 is passed as date and index 9 as lastEcgWv. Only indices 10 to size-2 are drawn.
		if (values == null || values.size() < 10) {
			return;
		}
		float width = 0;
		PointF lastPt = null;
		Path path = new Path();
		int date = values.get(8);
		int lastEcgWv = values.get(9);
		int size = values.size();
		for (int i = 10; i < size - 1; i++) {
			int result = formatWF(values.get(i));
			// The first point is joined vertically to the previous segment's lastPt. Segments
			// built by setEcgData never set lastPt, so a packet that follows one starts without a
			// join.
			if (width == 0) {
				if (!mEcgDatas.isEmpty()) {
					lastPt = mEcgDatas.get(mEcgDatas.size() - 1).getLastPt();
				}
				if (lastPt != null) {
					path.moveTo(width, lastPt.y);
					path.lineTo(width, result);
				} else {
					path.moveTo(width, result);
				}
			} else {
				path.lineTo(width, result);
			}
			// Keeps the last drawn point so the next packet can join to it.
			if (i == size - 2) {
				lastPt = new PointF(width, result);
			}
			width += mSplitWidth;
		}
		// After the loop, width is count*split; one split less is the x of the last point.
		// Example: 80 samples at 2.36 give 188.8 - 2.36 = 186.44, rounded to 186.
		mIntervalWidth = (int) (width - mSplitWidth + 0.5);
		DrawEcgData ecgData = new DrawEcgData(mIntervalWidth, date, lastEcgWv);
		ecgData.setLastPt(lastPt);
		ecgData.setPath(path);
		ecgData.setOffsetX(mAllWidth);
		mEcgDatas.add(ecgData);
		// The next packet's offset starts near this packet's last point, within the rounding.
		mAllWidth += mIntervalWidth;
		checkAnimation();
		postInvalidate();
	}

	/**
	 * 根据他的标尺进行转换
	 * 
	 * @param value
	 *            ecg值
	 * @return 在View中的y坐标
	 */
	private int formatWF(int value) {
		// Value 0 maps to y=0, which drawing shifts to the vertical centre; positive values go down.
		// This is integer division, so 50/20 gives a gain of 2 and 25/20 gives 1.
		int result = (mCoffUp / mCoffDown) * value;
		return result;
	}

	private void drawGrid(Canvas canvas, int w, int h, int curOffsetX) {
		if ( mGridBitmap != null ) {
			// In onDraw the canvas is already shifted by -scrollX. Starting the tiles at scrollX
			// keeps the grid fixed on screen while the trace scrolls.
			for (int y = 0; y < h; y += gridWidth * 2 ) {
				for (int x = 0; x < w; x += gridWidth * 2 ) {
					canvas.drawBitmap(mGridBitmap, x + curOffsetX, y, mEmptyPaint);
				}
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		boolean isMoving = false;
		drawGrid(canvas, getWidth(), getHeight(), getScrollX());
		// Each frame takes the latest scroll step from the animation. getTransformation still
		// returns true on its expiring frame, so one more frame runs, gets false, and clears
		// isAnimating.
		if (isAnimating) {
			synchronized (mLockDraw) {
				float[] offset = new float[2];
				if (mMyAnimation.getTransformation(getDrawingTime(), offset)) {
					isMoving = true;
					super.scrollBy((int) offset[0], 0);
				}
				if (!isMoving) {
					isAnimating = false;
				}
			}
		}
		drawEcg(canvas);
		if (isMoving) {
			super.invalidate();
		}
	}

	private void drawEcg(Canvas canvas) {
		if (!mEcgDatas.isEmpty()) {
			int length = mEcgDatas.size();
			// Every segment is drawn; canvas clipping hides the parts off screen.
			for (int i = 0; i < length; i++) {
				DrawEcgData ecgData = mEcgDatas.get(i);
				Path path = ecgData.getPath();
				if (path != null) {
					float offsetX = ecgData.getOffsetX();
					canvas.save();
					canvas.translate(offsetX, getHeight() >> 1);
					canvas.drawPath(path, mMyPaint);
					canvas.restore();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In real mode, while the trace is narrower than the view, touches go to ImageView and
		// nothing scrolls.
		if (isRealMode() && getAllWidth() < getWidth()) {
			return super.onTouchEvent(ev);
		}
		final int action = ev.getAction();
		final float x = ev.getX();
		initVelocityTrackerIfNotExists();
		mVelocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			isFling = false;
			mLastMotionX = x;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Last minus current: moving the finger right gives a negative delta and scrolls
			// toward the start.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			if (deltaX != 0) {
				scrollBy(deltaX, 0);
			}
			break;
		}
		// A cancel is handled like a release.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 计算手指拿开的速度
			final VelocityTracker velocityTracker = mVelocityTracker;
			velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int initialVelocity = (int) velocityTracker.getXVelocity();
			if (Math.abs(initialVelocity) > mMinimumVelocity) {
				mLastFlingX = 0;
				isFling = true;
				// The velocity is negated to match the drag direction. The fling starts at 0, and
				// computeScroll turns Scroller positions into steps measured from mLastFlingX.
				mScroller.fling(mLastFlingX, 0, -initialVelocity, 0, -8000,
						8000, -8000, 8000);
			} else {
				// A slow release only springs back if the scroll is out of range.
				fixScrollX();
			}
			recycleVelocityTracker();
			break;
		}
		super.postInvalidate();
		return true;
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public int getAllWidth() {
		return (int) (mAllWidth + 0.5);
	}

	private void fixScrollX() {
		// 修复ScrollX的值
		mLastFlingX = 0;
		// Before the start, or with a trace narrower than the view, the target is scroll 0.
		// Otherwise the target is the last full screen. Example: trace 1000, view 400, scroll 700
		// give dx = 600 - 700 = -100 over 800 ms.
		if (getScrollX() < 0 || getAllWidth() < getWidth()) {
			int dx = -getScrollX();
			mScroller.startScroll(0, 0, dx, 0, 800);
		} else if (getScrollX() > getAllWidth() - getWidth()) {
			int dx = getAllWidth() - getWidth();
			dx -= getScrollX();
			mScroller.startScroll(0, 0, dx, 0, 800);
		}
		super.postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (isFling
					&& (getScrollX() > getAllWidth() - getWidth() + getWidth() / 6 || getScrollX() < -getWidth() / 6)) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				super.postInvalidate();
			} else {
				// The Scroller runs from 0, so only the change since the last frame is added to
				// the current scroll.
				int deltaX = mScroller.getCurrX() - mLastFlingX;
				mLastFlingX = mScroller.getCurrX();
				scrollTo(deltaX + getScrollX(), 0);
				postInvalidate();
			}
		} else if (isFling) {
			if (mScroller.isFinished()) {
				isFling = false;
				fixScrollX();
			}
		}
	}

	private void checkAnimation() {
		if (!isRealMode) {
			return;
		}
		// How far the view's right edge lags the end of the trace. Example: trace 1200, view 600,
		// scroll 400 give dx = 200.
		int dx = (int) (mAllWidth - getWidth() - getScrollX());
		if (dx > 0) {
			synchronized (mLockDraw) {
				// mIntervalWidth -> mIntervalTime
				float[][] floatParams = new float[1][2];
				floatParams[0][0] = 0;
				floatParams[0][1] = dx;
				mMyAnimation = new MyAnimation(floatParams);
				isAnimating = true;
				// The duration scales with dx at mIntervalTime per packet width, capped at
				// mIntervalTime. With width 186, dx 93 gives 1275 ms and dx 200 gives the cap of
				// 2550 ms. A new animation replaces any running one and starts from the current
				// scroll.
				long duration = mIntervalWidth > 0 ? Math.min(dx * mIntervalTime / mIntervalWidth,
						mIntervalTime) : mIntervalTime;
				mMyAnimation.setDuration(duration);
				mMyAnimation.startNow();
			}
		}
	}

	/**
	 * 存储ecg数据，便于快速绘图
	 * 
	 * 
	 */
	private class DrawEcgData {
		private float width; // 图像宽度
		/**
		 * x where this segment starts within the whole trace; drawing translates to it.
		 */
		private float offsetX;
		/**
		 * Last drawn point in local coordinates, used by setEcgDatas to join the next packet.
		 */
		private PointF lastPt;
		private int lastEcgWv; // 当前ecg的点，与PointF不同的是。有时候lastecg需要指定值。
		private Path path;

		/**
		 * Only width is stored; date and lastEcgWv are ignored here.
		 */
		public DrawEcgData(int width, int date, int lastEcgWv) {
			this.width = width;
		}

		public float getWidth() {
			return width;
		}

		public void setWidth(float width) {
			this.width = width;
		}

		public float getOffsetX() {
			return offsetX;
		}

		public void setOffsetX(float offsetX) {
			this.offsetX = offsetX;
		}

		public PointF getLastPt() {
			return lastPt;
		}

		public void setLastPt(PointF lastPt) {
			this.lastPt = lastPt;
		}

		public int getLastEcgWv() {
			return lastEcgWv;
		}

		public void setLastEcgWv(int lastEcgWv) {
			this.lastEcgWv = lastEcgWv;
		}

		public Path getPath() {
			return path;
		}

		public void setPath(Path path) {
			this.path = path;
		}

	}

	/**
	 * 简单的线性动画,参数是float[][],便于计算;
	 * 
	 * 
	 */
	private class MyAnimation {

		private float[][] mParams;
		private float mCurValue;
		private long mDuration = 2000;
		private long mStartTime = -1;
		private long mStartOffset = 0;
		private boolean mEnd = true;

		/**
		 * Each row is a from/to pair; checkAnimation passes one row. mCurValue holds the last
		 * value handed out, so frames get increments rather than positions.
		 */
		public MyAnimation(float[][] values) {
			mParams = values;
			mCurValue = values[0][0];
		}

		public void setDuration(long duration) {
			mDuration = duration;
		}

		public void startNow() {
			mStartTime = -1;
			mEnd = false;
		}

		public boolean getTransformation(long currentTime, float[] values) {
			boolean more = true;
			
			if (mEnd) {
				return false;
			}
			// The first call after startNow fixes the start time, so timing begins with the first
			// drawn frame.
			if (mStartTime == -1) {
				mStartTime = currentTime;
			}
			if ((currentTime - mStartTime) < mStartOffset) {
				int length = mParams.length;
				for (int i = 0; i < length && i < values.length; i++) {
					values[i] = mParams[i][0];
				}
			} else {
				float normalizedTime = (float) (currentTime - mStartTime - mStartOffset)
						/ (float) mDuration;
				boolean expired = normalizedTime >= 1.0f;
				float interpolation = Math.max(Math.min(normalizedTime, 1), 0);
				// On expiry it hands out the rest of the way from mCurValue to the end value and
				// marks the animation ended, yet returns true for this frame.
				if (expired) {
					int length = mParams.length;
					for (int i = 0; i < length && i < values.length; i++) {
						values[i] = mParams[i][1] - mCurValue;
					}
					mEnd = true;
					return more;
				}

				if (interpolation >= 0 && interpolation <= 1) {
					interpolation = getInterpolation(interpolation);
					int length = mParams.length;
					for (int i = 0; i < length && i < values.length; i++) {
						float value = mParams[i][0]
								+ (mParams[i][1] - mParams[i][0])
								* interpolation;
						values[i] = value - mCurValue;
						mCurValue = value;
					}
				}
			}
			return more;
		}

		/**
		 * Identity, so progress is linear in time.
		 */
		public float getInterpolation(float in) {
			return in;
		}

	}
}
