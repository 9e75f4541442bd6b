/* Stand-in for the org.cocos2d engine: moves a node to a point. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected CGPoint startPosition;
	protected CGPoint endPosition;

	protected CCMoveTo(float duration, CGPoint position) {
		super(duration);
		endPosition = CGPoint.make(position.x, position.y);
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		startPosition = target.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t);
	}
}
