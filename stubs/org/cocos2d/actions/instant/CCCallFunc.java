/* Stand-in for the org.cocos2d engine: calls a public no-argument method when reached. */
package org.cocos2d.actions.instant;

import org.cocos2d.actions.interval.CCIntervalAction;

/**
 * A zero-length interval action here; the engine's CCCallFunc is an instant action.
 */
public class CCCallFunc extends CCIntervalAction {
	private final Object receiver;
	private final String selector;

	private CCCallFunc(Object receiver, String selector) {
		super(0);
		this.receiver = receiver;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void update(float t) {
		try {
			receiver.getClass().getMethod(selector).invoke(receiver);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
