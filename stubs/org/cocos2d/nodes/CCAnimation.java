/* Stand-in for the org.cocos2d engine: a named list of sprite frames. */
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	/** CCAnimate spreads the frames over its own duration, so the delay is not kept. */
	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation();
	}

	public void addFrame(CCSpriteFrame frame) {
		frames.add(frame);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
