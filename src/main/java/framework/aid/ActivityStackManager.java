/*
 * Tracks open activities in one static stack that every instance and the static finder share; the
 * first addActivity creates it. Lookups scan from the bottom, so the earliest-added match wins.
 * finishActivity removes and finishes that first match, while finishAllActivities finishes every
 * entry and then empties the stack.
 */
package framework.aid;

import android.app.Activity;

import java.util.Stack;

/**
 * activity管理类
 */
public class ActivityStackManager {

	private static Stack<Activity> activityStack;
	private static ActivityStackManager instance;

	public static ActivityStackManager getInstance() {
		if (instance == null) {
			instance = new ActivityStackManager();
		}
		return instance;
	}

	/**
	 * 找到指定class的的activity
	 */
	public static Activity findActivity(Class<?> cls) {
		if (activityStack == null) return null;

		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 移除并结束指定Activity
	 */
	public void removeActivity(Activity activity) {
		// Always leaves the stack; only one not finishing yet is finished here.
		if (activity == null) return;
		// Needs addActivity to have run at least once, since the stack is only created there.
		activityStack.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Breaking right after removeActivity changes the stack matters: going on would make the
		// iterator throw ConcurrentModificationException.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				removeActivity(activity);
				break;
			}
		}
	}

	/**
	 * 移除全部Activity
	 */
	public void finishAllActivities() {
		if (activityStack != null) {
			int size = activityStack.size();
			// Finishes by index without removing, so the stack is not changed during the loop;
			// clear() then empties it in one step.
			for (int i = 0; i < size; i++) {
				if (null != activityStack.get(i)) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}

	}
}
