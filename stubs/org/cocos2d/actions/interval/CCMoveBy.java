/* Stand-in for the org.cocos2d engine: moves a node by an offset. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	private final CGPoint delta;

	private CCMoveBy(float duration, CGPoint delta) {
		super(duration, delta);
		this.delta = CGPoint.make(delta.x, delta.y);
	}

	public static CCMoveBy action(float duration, CGPoint delta) {
		return new CCMoveBy(duration, delta);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		endPosition = CGPoint.ccpAdd(startPosition, delta);
	}
}
