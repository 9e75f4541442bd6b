/* Stand-in for the org.cocos2d engine: a menu item showing a label. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CCLabel;

public class CCMenuItemFont extends CCMenuItem {

	private CCMenuItemFont(CCLabel label, Object target, String selector) {
		super(target, selector);
		contentSize = label.getContentSize();
		label.setAnchorPoint(0, 0);
		addChild(label);
	}

	public static CCMenuItemFont item(CCLabel label, Object target, String selector) {
		return new CCMenuItemFont(label, target, selector);
	}
}
