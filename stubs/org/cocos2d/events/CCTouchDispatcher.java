/* Stand-in for the org.cocos2d engine: hands each touch phase to every delegate, lowest priority number first. */
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	private static final CCTouchDispatcher dispatcher = new CCTouchDispatcher();
	private final ArrayList<CCLayer> delegates = new ArrayList<CCLayer>();
	private final ArrayList<Integer> priorities = new ArrayList<Integer>();

	public static CCTouchDispatcher sharedDispatcher() {
		return dispatcher;
	}

	public void addDelegate(CCLayer delegate, int priority) {
		removeDelegate(delegate);
		int i = 0;
		while (i < priorities.size() && priorities.get(i) <= priority) {
			i++;
		}
		delegates.add(i, delegate);
		priorities.add(i, priority);
	}

	public void removeDelegate(CCLayer delegate) {
		int i = delegates.indexOf(delegate);
		if (i >= 0) {
			delegates.remove(i);
			priorities.remove(i);
		}
	}

	/** Down, move, up and cancel go to each delegate still registered; a return value stops nothing. */
	public void onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		for (CCLayer d : new ArrayList<CCLayer>(delegates)) {
			if (!delegates.contains(d)) {
				continue;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				d.ccTouchesBegan(event);
			} else if (action == MotionEvent.ACTION_MOVE) {
				d.ccTouchesMoved(event);
			} else if (action == MotionEvent.ACTION_UP) {
				d.ccTouchesEnded(event);
			} else if (action == MotionEvent.ACTION_CANCEL) {
				d.ccTouchesCancelled(event);
			}
		}
	}
}
