/* Stand-in for the org.cocos2d engine: a rectangle (origin bottom-left). */
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin = new CGPoint();
	public CGSize size = new CGSize();

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.set(x, y, w, h);
		return r;
	}

	public void set(float x, float y, float w, float h) {
		origin.set(x, y);
		size.width = w;
		size.height = h;
	}

	public boolean contains(float x, float y) {
		return x >= origin.x && x < origin.x + size.width
				&& y >= origin.y && y < origin.y + size.height;
	}
}
