/* Stand-in for the org.cocos2d engine: fades a node's opacity from 0 to 255. */
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction {

	private CCFadeIn(float duration) {
		super(duration);
	}

	public static CCFadeIn action_2(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * t));
	}
}
