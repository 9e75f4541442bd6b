package com.sg.melvono.childpuzzle;

/**
 * 返回键接口
 */
public interface Back {

	/**
	 * 返回父页面.
	 */
	public void back();

}
