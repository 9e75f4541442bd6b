/*
 * Collects the SenceItem objects and the base picture name that DOMService.readSubSenceXml reads
 * from one sub-scene document.
 */
package com.sg.melvono.childpuzzle.domain;

import java.util.ArrayList;
import java.util.List;

/*
 * 子场景xml中最外层的 对象
 */
public class SenceItemList {
	private List<SenceItem> subSenceSpriteList = new ArrayList<SenceItem>();
	private String pic; //底图

	/**
	 * Returns the backing list itself, which starts empty and is never null.
	 */
	public List<SenceItem> getSubSenceSpriteList() {
		return subSenceSpriteList;
	}

	// 增加SubSenceSprite方法
	public void addSubSenceSpriteList(SenceItem sub) {
		subSenceSpriteList.add(sub);
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
