/* Stand-in for the org.cocos2d engine: a scene that holds the scene it leads to. Nothing is animated. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCTransitionScene extends CCScene {
	private final float duration;
	private final CCScene inScene;

	protected CCTransitionScene(float duration, CCScene inScene) {
		this.duration = duration;
		this.inScene = inScene;
	}
}
