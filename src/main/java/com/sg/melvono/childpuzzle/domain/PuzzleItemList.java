/*
 * Holds one parsed puzzle: its pieces in the order they were added, the base image shown while
 * solving, the picture shown when done, and where the base image sits.
 */
package com.sg.melvono.childpuzzle.domain;

import java.util.ArrayList;
import java.util.List;

/*
 * 拼图xml中最外层的 对象
 */
public class PuzzleItemList {
	/**
	 * Created empty, so the getter never returns null; it hands out the live list, so a caller
	 * that edits it edits this object.
	 */
	private List<PuzzleItem> puzzleSpriteList = new ArrayList<PuzzleItem>();
	private String pic; //拼图时的底图
	private String piclight; //完成后显示的大图
	private float x; //底图的 x坐标
	private float y; //底图的 y坐标

	public List<PuzzleItem> getPuzzleSpriteList() {
		return puzzleSpriteList;
	}

	public void addPuzzleSpriteList(PuzzleItem item) {
		puzzleSpriteList.add(item);
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPiclight() {
		return piclight;
	}

	public void setPiclight(String piclight) {
		this.piclight = piclight;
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
}
