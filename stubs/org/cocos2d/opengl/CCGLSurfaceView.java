/* Stand-in for the org.cocos2d engine: the GL view. It has no renderer; it hands the activity to the director and touches to the dispatcher. */
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends GLSurfaceView {

	public CCGLSurfaceView(Context context) {
		super(context);
		CCDirector.sharedDirector().setActivity((Activity) context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
		return true;
	}
}
