/* Stand-in for the org.cocos2d engine: a label drawn from a char map, one cell per character. Draws nothing. */
package org.cocos2d.nodes;

public class CCLabelAtlas extends CCNode {
	private final int itemWidth, itemHeight;
	private String string;

	private CCLabelAtlas(String text, int itemWidth, int itemHeight) {
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		setString(text);
	}

	/** The char map itself is not read: nothing is drawn. */
	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight,
			char startChar) {
		return new CCLabelAtlas(text, itemWidth, itemHeight);
	}

	public void setString(String string) {
		this.string = string;
		contentSize.width = string.length() * itemWidth;
		contentSize.height = itemHeight;
	}
}
