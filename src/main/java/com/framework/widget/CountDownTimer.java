package com.framework.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Ticks and finish run on the looper of the thread that constructs the timer.
 */
public abstract class CountDownTimer {
	private long millisInFuture;

	private final long countDownInterval;

	private long stopTimeMillis;

	private boolean cancelled = false;
	
	private int finishValue;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public void setFinishValue(int v) {
		this.finishValue = v;
	}
	
	/**
	 * removeMessages drops queued ticks. The flag stops a tick already being handled.
	 */
	public final synchronized void cancel() {
		cancelled = true;
		handler.removeMessages(MSG_TICK);
	}

	public CountDownTimer start() {
		// Passes -1, replacing any value given to setFinishValue.
		return startWithFinishValue(-1);
	}

	/**
	 * Takes effect only on the next start.
	 */
	public void setMillisInFuture(long millisInFuture) {
		this.millisInFuture = millisInFuture;
	}
	
	/**
	 * Start the countdown.
	 * @param finishValue the value to call onFinish with when the count down has finished
	 */
	public final synchronized CountDownTimer startWithFinishValue(int finishValue) {
		handler.removeMessages(MSG_TICK);
		cancelled = false;
		this.finishValue = finishValue;
		// A zero or negative duration calls onFinish immediately, inside this call, with no tick.
		if (millisInFuture <= 0) {
			onFinish(this.finishValue);
		} else {
			// elapsedRealtime keeps wall-clock changes from shifting the end time.
			stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
			handler.sendMessage(handler.obtainMessage(MSG_TICK));
		}
		return this;
	}

	/**
	 * Callback fired on regular interval.
	 * @param millisUntilFinished The amount of time until finished.
	 */
	public abstract void onTick(long millisUntilFinished);

	/**
	 * Callback fired when the time is up.
	 */
	public abstract void onFinish(int value);

	private static final int MSG_TICK = 1;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (CountDownTimer.this) {
				if (cancelled) {
					return;
				}

				final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

				if (millisLeft <= 0) {
					onFinish(finishValue);
				} else if (millisLeft < countDownInterval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					// take into account user's onTick taking time to execute
					long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0) {
						delay += countDownInterval;
					}
					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				}
			}
		}
	};
}
