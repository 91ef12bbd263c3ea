/*
 * Keeps a static handle to the application, set in onCreate, so getInstance returns null until
 * then, and a list of live activities that BaseActivity adds to on create and removes on destroy,
 * which AppExit finishes all at once.
 */
package com.drariria.drariria.activity;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用上下文：记录打开的Activity，以便一次全部关闭
 */
public class AppContext extends Application {
	private static AppContext instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有打开的Activity
	 */
	public void AppExit() {
		// Loops over a copy so that a removeActivity reached while finishing cannot change the
		// list being walked.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
