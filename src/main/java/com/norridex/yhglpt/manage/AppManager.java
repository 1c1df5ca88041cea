/*
 * Registry of open activities for the whole process, reached through one instance built when the
 * class loads. BaseActivity adds each screen when it is created and removes it when it is
 * destroyed. AppExit finishes every screen still in the list.
 */
package com.norridex.yhglpt.manage;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序Activity管理类：保存打开的界面，用于关闭单个界面和退出应用
 */
public class AppManager {

	private static final AppManager instance = new AppManager();

	// 打开的界面
	private final List<Activity> activityList = new ArrayList<>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}

	/**
	 * 退出应用程序：结束所有打开的界面
	 */
	public void AppExit(Context context) {
		// Loops over a copy because finishActivity removes entries from activityList, and removing
		// from the list being looped over would break the loop.
		for (Activity activity : new ArrayList<>(activityList)) {
			finishActivity(activity);
		}
	}
}
