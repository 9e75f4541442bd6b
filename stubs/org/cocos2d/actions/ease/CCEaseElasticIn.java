/* Stand-in for the org.cocos2d engine: runs another action over the same time (kept linear here). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCEaseElasticIn extends CCIntervalAction {
	private final CCIntervalAction other;

	protected CCEaseElasticIn(CCIntervalAction other) {
		super(other.getDuration());
		this.other = other;
	}

	public static CCEaseElasticIn action_2(CCIntervalAction other) {
		return new CCEaseElasticIn(other);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		other.start(target);
	}

	@Override
	public void update(float t) {
		other.update(t);
	}
}
