/* Stand-in for the org.cocos2d engine: the director, holding the activity, the running scene and the clock. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector director = new CCDirector();

	private Activity activity;
	private View view;
	private CCScene runningScene;
	private double animationInterval = 1.0 / 60;
	private boolean paused;
	private float screenWidth, screenHeight;
	private boolean displayFPS;
	private Handler handler;

	/** One tick: the next one is posted first, then the running scene's nodes advance. */
	private final Runnable tick = new Runnable() {
		public void run() {
			long ms = intervalMillis();
			handler.postDelayed(this, ms);
			if (runningScene == null) {
				return;
			}
			ArrayList<CCNode> nodes = new ArrayList<CCNode>();
			((CCNode) runningScene).collect(nodes);
			for (CCNode n : nodes) {
				n.advance(ms / 1000f);
			}
		}
	};

	public static CCDirector sharedDirector() {
		return director;
	}

	public Activity getActivity() {
		return activity;
	}

	/** Set by CCGLSurfaceView's constructor. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void attachInView(View view) {
		this.view = view;
		paused = false;
		startClock();
	}

	public void setAnimationInterval(double seconds) {
		animationInterval = seconds;
		startClock();
	}

	public void setScreenSize(float width, float height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setDisplayFPS(boolean displayFPS) {
		this.displayFPS = displayFPS;
	}

	private long intervalMillis() {
		return Math.max(1, Math.round(animationInterval * 1000));
	}

	/** (Re)starts the clock when attached and not paused; never two tick chains at once. */
	private void startClock() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.removeCallbacks(tick);
		if (view != null && !paused) {
			handler.postDelayed(tick, intervalMillis());
		}
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		if (runningScene != null) {
			runningScene.onExit();
		}
		runningScene = scene;
		scene.onEnter();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
		startClock();
	}

	public void resume() {
		paused = false;
		startClock();
	}

	public void end() {
		view = null;
		startClock();
		if (runningScene != null) {
			runningScene.onExit();
			runningScene = null;
		}
	}

	/** The screen size in pixels. */
	public CGSize winSize() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	/** A view point (origin top-left) to a GL point (origin bottom-left). */
	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.make(p.x, winSize().height - p.y);
	}
}
