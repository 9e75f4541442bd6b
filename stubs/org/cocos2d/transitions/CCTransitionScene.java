/* Stand-in for the org.cocos2d engine: a scene that, once running, gives way to the scene it holds after its duration. Nothing is animated. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCTransitionScene extends CCScene {
	private final CCScene inScene;

	protected CCTransitionScene(float duration, CCScene inScene) {
		this.inScene = inScene;
		schedule("finish", duration);
	}

	/** Runs once, after the duration of clock time in the running scene. */
	public void finish(float dt) {
		unschedule("finish");
		CCDirector.sharedDirector().replaceScene(inScene);
	}
}
