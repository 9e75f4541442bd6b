/* Stand-in for the org.cocos2d engine: a layer filled with one colour. Draws nothing. */
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	public CCColorLayer(ccColor4B color) {
	}
}
