/*
 * Holds one row read by DBUtil from either the completion table or the lastpuzzle table, exposed
 * through plain getters and setters. Rows read from the completion table never set itemid, so it
 * keeps the int default of 0.
 */
package com.sg.melvono.childpuzzle.domain;

 /*
 * 存放拼图完成情况的 模型
 */
public class PuzzleComplete {
	private int senceid; //地点编号
	private int level; //关卡级别
	private int speciestype; //第几种动物
	private int complete; //完成情况
	private int itemid;  //lastpuzzle表中记录的item编号

	public int getSenceid() {
		return senceid;
	}

	public void setSenceid(int senceid) {
		this.senceid = senceid;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSpeciestype() {
		return speciestype;
	}

	public void setSpeciestype(int speciestype) {
		this.speciestype = speciestype;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

}
