/* Stand-in for the org.cocos2d engine: a node whose children move at their own ratio of its movement. */
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCParallaxNode extends CCNode {
	private final ArrayList<CCNode> nodes = new ArrayList<CCNode>();
	/** Per child: ratioX, ratioY, offsetX, offsetY. */
	private final ArrayList<float[]> parallax = new ArrayList<float[]>();

	public static CCParallaxNode node() {
		return new CCParallaxNode();
	}

	public void addChild(CCNode child, int z, float ratioX, float ratioY, float offsetX, float offsetY) {
		addChild(child, z);
		nodes.add(child);
		parallax.add(new float[] { ratioX, ratioY, offsetX, offsetY });
		place(nodes.size() - 1);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		for (int i = 0; i < nodes.size(); i++) {
			place(i);
		}
	}

	/** The child stays at offset + position * (ratio - 1) in this node's space. */
	private void place(int i) {
		float[] p = parallax.get(i);
		nodes.get(i).setPosition(p[2] + getPositionRef().x * (p[0] - 1),
				p[3] + getPositionRef().y * (p[1] - 1));
	}
}
