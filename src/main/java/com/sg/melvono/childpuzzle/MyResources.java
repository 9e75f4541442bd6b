package com.sg.melvono.childpuzzle;

import android.content.Context;

/**
 * 全局资源上下文
 */
public class MyResources {

	private static Context context;

	/**
	 * Keeps the activity's context for the rest of the game; Main sets it first in onCreate.
	 */
	public static void setContext(Context c) {
		context = c;
	}
}
