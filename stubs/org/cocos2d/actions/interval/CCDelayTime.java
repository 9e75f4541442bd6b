/* Stand-in for the org.cocos2d engine: an action that only waits. */
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {

	private CCDelayTime(float duration) {
		super(duration);
	}

	public static CCDelayTime action_2(float duration) {
		return new CCDelayTime(duration);
	}
}
