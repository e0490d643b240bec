/*
 * Wraps a deferred call that, when run, passes the captured adapter item and progress value to the
 * fragment's updateSurveyProgress; the private constructor means create is the only way to build
 * one.
 */
package com.pelsalio.chealth.ui.fragment.ws;

import com.pelsalio.chealth.adapter.SurveyDataAdapter;

/**
 * 微体征问卷答题页面的 用户答题线程
 */
final class SurveyUpdateTask implements Runnable {
	private final WsSurveyFragment fragment;
	private final SurveyDataAdapter item;
	private final float progress;

	private SurveyUpdateTask(final WsSurveyFragment fragment,
			final SurveyDataAdapter item, float progress) {
		this.fragment = fragment;
		this.item = item;
		this.progress = progress;
	}

	public static Runnable create(final WsSurveyFragment fragment,
			final SurveyDataAdapter item, float progress) {
		return new SurveyUpdateTask(fragment, item, progress);
	}

	@Override
	public void run() {
		fragment.updateSurveyProgress(item, progress);
	}
}
