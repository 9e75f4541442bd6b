/* Stand-in for the org.cocos2d engine: runs actions one after the other. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCIntervalAction[] actions;
	private int index;

	private CCSequence(CCIntervalAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(CCIntervalAction[] actions) {
		float d = 0;
		for (CCIntervalAction a : actions) {
			d += a.duration;
		}
		return d;
	}

	public static CCSequence actions(CCIntervalAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		index = 0;
		if (actions.length > 0) {
			actions[0].start(target);
		}
	}

	/** Time left over when one action ends goes on to the next. */
	@Override
	public void step(float dt) {
		elapsed += dt;
		while (index < actions.length) {
			CCIntervalAction a = actions[index];
			a.step(dt);
			if (!a.isDone()) {
				return;
			}
			dt = a.elapsed - a.duration;
			if (++index < actions.length) {
				actions[index].start(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}
}
