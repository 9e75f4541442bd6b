/* Stand-in for the org.cocos2d engine: an action that runs on a node over a duration of clock time. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCIntervalAction {
	protected final float duration;
	protected float elapsed;
	protected CCNode target;

	protected CCIntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void start(CCNode target) {
		this.target = target;
		elapsed = 0;
	}

	/** Advances by dt seconds and applies the action at its new progress (0 to 1). */
	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	public void update(float t) {
	}

	public boolean isDone() {
		return elapsed >= duration;
	}
}
