/*
 * Keeps game-wide state in static fields, with the game level boxed in levelMap under one key.
 */
package com.sg.melvono.childpuzzle.util;

import com.sg.melvono.childpuzzle.domain.PuzzleComplete;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存环境参数 
 */
public class ModelMap {
	private static final String LEVELKey = "CHILDPUZZLE_LEVEL";
	
	private static Map levelMap = new HashMap<String,Object>();
	
	public  static List<PuzzleComplete> tableList;
	//是第几个界面
	public static int senceId = 1;
	//页面下属第几类拼图 
	public static int subSenceId = 1;
	
	public static void putGameLevel(int level){
		levelMap.put(LEVELKey, level);
	}
	
	/**
	 * Unboxing throws NullPointerException if no level was put since start or the last clear.
	 */
	public static int getGameLevel(){
		return (Integer)levelMap.get(LEVELKey);
	}
	
	public static void clear(){
		levelMap.clear();
	}
}
