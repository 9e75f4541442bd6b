/*
 * A cocos2d sprite for one puzzle piece. It keeps the piece's id, the position it starts from and
 * the target it belongs at. It also keeps a flag that is set once the piece has reached its
 * target.
 */
package com.sg.melvono.childpuzzle.domain;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

/**
 * 拼图块精灵
 */
public class PuzzleItem extends CCSprite {
	private int id;
	private float fromX; //起始 x坐标
	private float fromY; //起始 y坐标
	private float toX; //目标 x坐标
	private float toY; //目标 y坐标
	/**
	 * Starts false, and this class changes it only through setRight.
	 */
	private boolean right = false; //是否已拼到目标位置

	/**
	 * The texture goes straight to CCSprite; the from and to coordinates are only stored here, not
	 * applied as the sprite's position.
	 */
	public PuzzleItem(int id, float fromX, float fromY, float toX, float toY,
			CCTexture2D texture) {
		super(texture);
		this.id = id;
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public int getId() {
		return id;
	}

	public float getFromX() {
		return fromX;
	}

	public float getFromY() {
		return fromY;
	}

	public float getToX() {
		return toX;
	}

	public float getToY() {
		return toY;
	}

	public boolean isRight() {
		return right;
	}

	public void setRight(boolean right) {
		this.right = right;
	}
}
