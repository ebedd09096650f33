/*
 * Keeps the running Application reachable through a static instance and tracks every BaseActivity
 * that registers itself, so removeAll() can finish them all at once.
 */
package com.pritelin.minquan;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：保存全局上下文，记录打开的界面，removeAll() 关闭全部界面（退出）
 */
public class MApplication extends Application {

	private static MApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void removeAll() {
		// Loops over a copy so that changes to the list during the loop, such as removeActivity
		// calls, cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
