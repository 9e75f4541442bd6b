/* Stand-in for the org.cocos2d engine: a named list of sprite frames. */
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final String name;
	private final float delay;
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	private CCAnimation(String name, float delay) {
		this.name = name;
		this.delay = delay;
	}

	public static CCAnimation animation(String name, float delay) {
		return new CCAnimation(name, delay);
	}

	public void addFrame(CCSpriteFrame frame) {
		frames.add(frame);
	}

	public ArrayList<CCSpriteFrame> frames() {
		return frames;
	}
}
