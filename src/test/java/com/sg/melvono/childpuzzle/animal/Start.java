package com.sg.melvono.childpuzzle.animal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import publisher.PublisherServer;

/**
 * The game's start on its host, Robolectric: launches Main on an 800x480 screen, runs the main
 * looper as the game clock and sends the touches given in -Dtouches ("x,y" a tap, "x1,y1>x2,y2" a
 * drag; design units, y from the bottom as the game places things), printing the screen after
 * each. -Dversion and -Dnewgame start the publisher's stand-in server with those values.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	static ActivityController<Main> controller;

	/**
	 * Gives every clip a length, as a device's decoder would, and launches Main. The looping
	 * background music gets an hour: Robolectric's player queues ever more messages at each loop.
	 */
	static Main launch() {
		DataSource bg = DataSource.toDataSource("android.resource://" + R.class.getPackage().getName()
				+ "/" + R.raw.bg);
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new MediaInfo(source.equals(bg) ? 3600000 : 1000, 0));
		controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		try {
			main.updateAppThread.join(5000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		run(0.1);
		return main;
	}

	/** Runs the game clock for the given seconds, letting the game's threads answer. */
	static void run(double seconds) {
		for (int i = 0; i < Math.round(seconds * 20); i++) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(int action, float x, float y) {
		View view = ((Main) CCDirector.sharedDirector().getActivity()).frame.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() - y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.1);
	}

	static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		int steps = (int) Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 5);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			run(0.05);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.1);
	}

	/** The layer that shows (tag -1 in the running scene), with the title of an open dialog. */
	static String screen() {
		CCNode layer = CCDirector.sharedDirector().getRunningScene().getChild(-1);
		String name = layer == null ? "none" : layer.getClass().getSimpleName();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			name += ", dialog \"" + shadowOf(dialog).getTitle() + "\"";
		}
		return name;
	}

	@Test
	public void run() throws Exception {
		String version = System.getProperty("version");
		String newGame = System.getProperty("newgame");
		PublisherServer server = version == null && newGame == null ? null
				: new PublisherServer(version, newGame);
		try {
			launch();
			System.out.println("launch: " + screen());
			run(5.5);
			System.out.println("after 5 s: " + screen());
			String touches = System.getProperty("touches", "").trim();
			for (String touch : touches.isEmpty() ? new String[0] : touches.split("\\s+")) {
				String[] ends = touch.split(">");
				String[] a = ends[0].split(",");
				String[] b = ends[ends.length - 1].split(",");
				drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(b[0]),
						Float.parseFloat(b[1]));
				run(1);
				System.out.println(touch + ": " + screen());
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}
}
