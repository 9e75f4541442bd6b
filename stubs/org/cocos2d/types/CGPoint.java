/* Stand-in for the org.cocos2d engine: a 2D point. */
package org.cocos2d.types;

public class CGPoint {
	public float x;
	public float y;

	public CGPoint() {
	}

	public static CGPoint make(float x, float y) {
		CGPoint p = new CGPoint();
		p.set(x, y);
		return p;
	}

	public static CGPoint zero() {
		return new CGPoint();
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return make(a.x + b.x, a.y + b.y);
	}
}
