/* Stand-in for the org.cocos2d engine: a scene, the root of a node tree; it covers the window. */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {

	protected CCScene() {
		super(true);
	}

	public static CCScene node() {
		return new CCScene();
	}

	public static CCScene node_2() {
		return new CCScene();
	}
}
