/* Stand-in for the org.cocos2d engine: a node of the scene tree, with its transform, timers and actions. Draws nothing. */
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
	private CCNode parent;
	private final ArrayList<CCNode> children = new ArrayList<CCNode>();
	private int tag = -1;
	private int zOrder;
	private final CGPoint position = new CGPoint();
	private final CGPoint anchorPoint = new CGPoint();
	protected CGSize contentSize = new CGSize();
	private float scaleX = 1, scaleY = 1;
	private boolean visible = true;
	private int opacity = 255;
	/** False for scenes and layers: their position is the bottom-left corner. */
	private boolean relativeAnchorPoint = true;
	boolean running;
	private final ArrayList<Timer> timers = new ArrayList<Timer>();
	private final ArrayList<CCIntervalAction> actions = new ArrayList<CCIntervalAction>();

	private static class Timer {
		String name;
		Method method;
		float interval, elapsed;
	}

	public CCNode() {
	}

	/** A node that covers the window (scenes and layers). */
	protected CCNode(boolean coversWindow) {
		relativeAnchorPoint = !coversWindow;
		if (coversWindow) {
			anchorPoint.set(0.5f, 0.5f);
			contentSize = CCDirector.sharedDirector().winSize();
		}
	}

	/** Keeps the child's own z order and tag. */
	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	/** Keeps the child's own tag. */
	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		child.tag = tag;
		child.zOrder = z;
		child.parent = this;
		insert(child);
		if (running) {
			child.onEnter();
		}
	}

	/** Keeps the children ordered by z, then by the order added. */
	private void insert(CCNode child) {
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= child.zOrder) {
			i++;
		}
		children.add(i, child);
	}

	public CCNode getChild(int tag) {
		for (CCNode c : children) {
			if (c.tag == tag) {
				return c;
			}
		}
		return null;
	}

	public void reorderChild(CCNode child, int z) {
		child.zOrder = z;
		if (children.remove(child)) {
			insert(child);
		}
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public CGPoint getPositionRef() {
		return position;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.set(x, y);
	}

	public CGPoint getAnchorPointRef() {
		return anchorPoint;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/** A world (GL) point into this node's own space, through every ancestor. */
	public void convertToNodeSpace(float x, float y, CGPoint out) {
		if (parent != null) {
			parent.convertToNodeSpace(x, y, out);
			x = out.x;
			y = out.y;
		}
		float ax = anchorPoint.x * contentSize.width;
		float ay = anchorPoint.y * contentSize.height;
		float ox = position.x + (relativeAnchorPoint ? 0 : ax);
		float oy = position.y + (relativeAnchorPoint ? 0 : ay);
		// Only position, anchor and scale are undone here, while cocos2d's node transform also
		// takes rotation into account.
		out.set((x - ox) / scaleX + ax, (y - oy) / scaleY + ay);
	}

	public CGRect getBoundingBox() {
		float w = contentSize.width * scaleX;
		float h = contentSize.height * scaleY;
		// The anchor offset is taken off for every node, scenes and layers too, whereas cocos2d
		// starts the box of a node without a relative anchor point at its position.
		return CGRect.make(position.x - anchorPoint.x * w, position.y - anchorPoint.y * h, w, h);
	}

	public void onEnter() {
		running = true;
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onEnter();
		}
	}

	public void onExit() {
		for (CCNode c : new ArrayList<CCNode>(children)) {
			c.onExit();
		}
		running = false;
	}

	/** Calls the public method selector(float dt) every interval seconds while in the running scene. */
	public void schedule(String selector, float interval) {
		unschedule(selector);
		Timer t = new Timer();
		t.name = selector;
		t.interval = interval;
		try {
			t.method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		timers.add(t);
	}

	public void unschedule(String selector) {
		for (Timer t : timers) {
			if (t.name.equals(selector)) {
				timers.remove(t);
				return;
			}
		}
	}

	public void runAction(CCIntervalAction action) {
		action.start(this);
		actions.add(action);
	}

	public void stopAllActions() {
		actions.clear();
	}

	/** Adds this node and all below it, in tree order. */
	void collect(ArrayList<CCNode> out) {
		out.add(this);
		for (CCNode c : children) {
			c.collect(out);
		}
	}

	/** One clock tick: timers, then actions. */
	void advance(float dt) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (!running || !timers.contains(t)) {
				continue;
			}
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float elapsed = t.elapsed;
				t.elapsed = 0;
				try {
					t.method.invoke(this, elapsed);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		for (CCIntervalAction a : new ArrayList<CCIntervalAction>(actions)) {
			if (!running || !actions.contains(a)) {
				continue;
			}
			a.step(dt);
			if (a.isDone()) {
				actions.remove(a);
			}
		}
	}
}
