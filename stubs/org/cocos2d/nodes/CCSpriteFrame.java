/* Stand-in for the org.cocos2d engine: a rectangle of a texture. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
	final CCTexture2D texture;
	final CGRect rect;

	CCSpriteFrame(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		this.rect = rect;
	}
}
