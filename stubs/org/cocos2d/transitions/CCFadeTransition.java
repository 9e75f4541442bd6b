/* Stand-in for the org.cocos2d engine: a fade into a scene. Nothing is drawn. */
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCFadeTransition extends CCTransitionScene {

	private CCFadeTransition(float duration, CCScene scene) {
		super(duration, scene);
	}

	public static CCFadeTransition transition_2(float duration, CCScene scene) {
		return new CCFadeTransition(duration, scene);
	}
}
