/*
 * A scene-list sprite built from an image path that keeps the scene's number and its XML path.
 */
package com.sg.melvono.childpuzzle.domain;

import org.cocos2d.nodes.CCSprite;

/**
 * 场景列表中的场景精灵
 */
public class SlideItem extends CCSprite {
	private int id; //场景编号
	private String xml; //场景的xml

	public SlideItem(int id, String image, String xml) {
		super(image);
		this.id = id;
		this.xml = xml;
	}

	public int getId() {
		return id;
	}

	public String getXml() {
		return xml;
	}
}
