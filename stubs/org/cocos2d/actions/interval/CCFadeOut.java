/* Stand-in for the org.cocos2d engine: fades a node's opacity from 255 to 0. */
package org.cocos2d.actions.interval;

public class CCFadeOut extends CCIntervalAction {

	private CCFadeOut(float duration) {
		super(duration);
	}

	public static CCFadeOut action_2(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	public void update(float t) {
		target.setOpacity((int) (255 * (1 - t)));
	}
}
