/* Stand-in for the org.cocos2d engine: runs another action over the same time (kept linear here). */
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

public class CCEaseElasticInOut extends CCEaseElasticIn {

	private CCEaseElasticInOut(CCIntervalAction other) {
		super(other);
	}

	public static CCEaseElasticInOut action_2(CCIntervalAction other) {
		return new CCEaseElasticInOut(other);
	}
}
