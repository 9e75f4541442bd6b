package com.sg.melvono.childpuzzle.util;

// 上下文配置类 主要存一些公用常量
public class ContextConfigure {

	/**
	 * Fixed pixel centres of the buttons. Both buttons share y = 452.
	 */
	public static final int FRESHCOORDINATE_X = 120; //刷新按钮的中心  x坐标
	public static final int FRESHCOORDINATE_Y = 452; //刷新按钮的中心 y坐标
	public static final int BACKCOORDINATE_X = 45; //返回按钮的中心  x坐标
	public static final int BACKCOORDINATE_Y = 452; //返回按钮的中心 y坐标

	public static final int INTERVALPIX = 10; // 拼图使用的精灵之间的间隔像素
	// 关于版本的描述
	public static final int GAMEID = 3; //游戏ID
	public static final String CLIENT_VERSION = "1.2"; //客户端版本
	public static final String APPURL = "http://www.app-site.example/appVersion.aspx?"; //版本查询地址
	public static final String UPDATEAPPURL = "market://details?id=com.sg.melvono.childpuzzle.animal"; //android客户端 更新的地方
	public static final String NEWGAME = "http://www.app-site.example/newgame?eventSubmit_getNowid"; //新游戏页面


	// 关卡级别配置
	public static final int PRIMARYLEVEL = 1; //初级 对应数据库中level为1的
	/**
	 * These level numbers are the values stored in the level column of both DBUtil tables, so
	 * changing them leaves saved rows unmatched.
	 */
	public static final int MIDDLELEVEL = 2; //中级 对应数据库中level为2的
	public static final int HIGHLEVEL = 3; //高级, 对应数据库中level为 3的

	// 拼图状态常量
	public static final int PUZZLESUCCESS = 1; //拼图成功
	public static final int PUZZLEFAIL = 0; //拼图失败

}
