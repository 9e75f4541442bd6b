/* Stand-in for the org.cocos2d engine: shows an animation's frames on a sprite in turn. */
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCIntervalAction {
	private final CCAnimation animation;
	private final boolean restoreOriginalFrame;
	private CCSpriteFrame originalFrame;

	private CCAnimate(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		super(duration);
		this.animation = animation;
		this.restoreOriginalFrame = restoreOriginalFrame;
	}

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode target) {
		super.start(target);
		originalFrame = ((CCSprite) target).displayedFrame();
	}

	@Override
	public void update(float t) {
		List<CCSpriteFrame> frames = animation.frames();
		CCSprite sprite = (CCSprite) target;
		// Here the original frame comes back in update once t reaches 1; cocos2d restores it in
		// stop instead.
		if (t >= 1 && restoreOriginalFrame) {
			sprite.setDisplayFrame(originalFrame);
		} else if (!frames.isEmpty()) {
			sprite.setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
		}
	}
}
