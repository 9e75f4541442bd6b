/*
 * Describes one tappable sprite of a sub-scene as parsed by DOMService.readSubSenceXml: two image
 * names, a position, and the xml, music, title and zhandtwdub strings tied to it. Values are only
 * stored and returned; nothing here checks or converts them.
 */
package com.sg.melvono.childpuzzle.domain;

/**
 * 子场景精灵 对象
 */
public class SenceItem {
	private int parId;
	private String parImage;
	private String parXml;
	private int id;
	private String imagedisable; //不可点击图片
	private String imageenable; //可点击图片
	private float x; //可点击图片的 x坐标 
	private float y; //可点击图片的 y坐标
	private String music; //音频地址
	private String xml; //需要加载的xml
	
	private String title; //标题
	private String zhandtwdub; //语音
	
	/**
	 * The constructor does not set this, so every item starts as false until setLast is called.
	 */
	private boolean isLast = false; //是否是最后一个元素

	/**
	 * The constructor takes xml before music, which differs from the field order; readSubSenceXml
	 * passes its values in this same order, so swapping these parameters would silently mix up the
	 * two strings.
	 */
	public SenceItem(int id, String imagedisable, String imageenable, float x,
			float y, String xml, String music, String title, String zhandtwdub) {
		super();
		this.id = id;
		this.imagedisable = imagedisable;
		this.imageenable = imageenable;
		this.x = x;
		this.y = y;
		this.xml = xml;
		this.music=music;
		this.title=title;
		this.zhandtwdub=zhandtwdub;
	}
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagedisable() {
		return imagedisable;
	}

	public void setImagedisable(String imagedisable) {
		this.imagedisable = imagedisable;
	}

	public String getImageenable() {
		return imageenable;
	}

	public void setImageenable(String imageenable) {
		this.imageenable = imageenable;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}


	public String getMusic() {
		return music;
	}


	public void setMusic(String music) {
		this.music = music;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getZhandtwdub() {
		return zhandtwdub;
	}


	public void setZhandtwdub(String zhandtwdub) {
		this.zhandtwdub = zhandtwdub;
	}
}
