/* Stand-in for the org.cocos2d engine: a label drawn from a char map, one cell per character. Draws nothing. */
package org.cocos2d.nodes;

public class CCLabelAtlas extends CCNode {
	private final String charMapFile;
	private final int itemWidth, itemHeight;
	private final char startChar;
	private String string;

	private CCLabelAtlas(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		this.charMapFile = charMapFile;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.startChar = startChar;
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight,
			char startChar) {
		return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight, startChar);
	}

	public void setString(String string) {
		this.string = string;
		contentSize.width = string.length() * itemWidth;
		contentSize.height = itemHeight;
	}
}
