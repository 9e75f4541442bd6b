/* Stand-in for the org.cocos2d engine: a touch layer holding menu items; it hears touches before other layers. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class CCMenu extends CCLayer {
	private final CCMenuItem[] items;
	private CCMenuItem selectedItem;

	private CCMenu(CCMenuItem[] items) {
		this.items = items;
		setIsTouchEnabled(true);
		for (CCMenuItem item : items) {
			addChild(item);
		}
	}

	public static CCMenu menu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, -128);
	}

	/** The first visible item whose bounding box holds the touch. */
	private CCMenuItem itemForTouch(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		convertToNodeSpace(p.x, p.y, p);
		for (CCMenuItem item : items) {
			if (item.getVisible() && item.getBoundingBox().contains(p.x, p.y)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Unlike cocos2d, items are not marked selected or unselected, and with no moved handler the
	 * ending touch is tested again instead.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selectedItem = itemForTouch(event);
		return selectedItem != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItem item = selectedItem;
		if (item == null) {
			return false;
		}
		selectedItem = null;
		if (itemForTouch(event) == item) {
			item.activate();
		}
		return true;
	}
}
