package com.sg.melvono.childpuzzle.animal;

import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.layer;
import static com.sg.melvono.childpuzzle.animal.StartScreenTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.ads.AdView;
import com.sg.melvono.childpuzzle.FlashScreen;
import com.sg.melvono.childpuzzle.GameStartScreen;
import com.sg.melvono.childpuzzle.SenceListScreen;
import com.sg.melvono.childpuzzle.util.LanguageUtile;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LaunchTest {

	@Before
	public void reset() {
		PuzzleTest.reset();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_LANGUAGE_TAG", 0);
	}

	static void back(Main main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static Main launch(String version) throws Exception {
		PublisherServer server = new PublisherServer(version, null);
		try {
			return Start.launch();
		} finally {
			server.stop();
		}
	}

	/** GL view under the banner, full screen, language from the country or the saved choice, music looping, splash. */
	@Test
	@Config(qualifiers = "zh-rCN-w800dp-h480dp-land-mdpi")
	public void launch() throws Exception {
		Main main = Start.launch();
		assertTrue(main.frame.getChildAt(0) instanceof CCGLSurfaceView);
		assertTrue(main.frame.getChildAt(1) instanceof AdView);
		assertEquals(800, main.frame.getChildAt(0).getWidth());
		assertEquals(480, main.frame.getChildAt(0).getHeight());
		assertNotEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(0, prefs().getInt("SHARE_LANGUAGE_ID", 100));
		MediaPlayer bg = (MediaPlayer) get(main, "bgMusic");
		assertTrue(bg.isLooping() && bg.isPlaying());
		assertTrue(layer() instanceof FlashScreen);
		Start.controller.pause().stop().destroy();
		prefs().edit().putInt("SHARE_LANGUAGE_ID", 3).commit();
		Start.launch();
		assertEquals(3, prefs().getInt("SHARE_LANGUAGE_ID", 100));
		assertEquals("JP", LanguageUtile.lanCode());
	}

	/** A country other than CN, TW, US, JP saves id 2, and the language is US. */
	@Test
	@Config(qualifiers = "fr-rFR-w800dp-h480dp-land-mdpi")
	public void languageFallback() {
		Start.launch();
		assertEquals(2, prefs().getInt("SHARE_LANGUAGE_ID", 100));
		assertEquals("US", LanguageUtile.lanCode());
	}

	/** The splash drops the Chinese logo on a Chinese device, then after 5 s the start screen replaces it. */
	@Test
	@Config(qualifiers = "zh-rCN-w800dp-h480dp-land-mdpi")
	public void splash() {
		Start.launch();
		CCNode logo = layer().getChild(-1).getChild(-1);
		Start.run(4.5);
		assertEquals(239, logo.getPosition().x, 0);
		assertEquals(350, logo.getPosition().y, 0);
		assertTrue(layer() instanceof FlashScreen);
		Start.run(0.6);
		assertTrue(layer() instanceof GameStartScreen);
	}

	/** Another version opens the update dialog, YES opens the market page and finishes, NO closes; 1.2 or 404 open none. */
	@Test
	public void updateCheck() throws Exception {
		launch("1.2");
		launch(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Main main = launch("1.3");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.run(0);
		assertEquals("market://details?id=com.sg.melvono.childpuzzle.animal",
				shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
		main = launch("1.3");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.run(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	/** The back key finishes on the splash and the start screen, elsewhere it is the screen's Back. */
	@Test
	public void backKey() {
		Main main = Start.launch();
		back(main);
		assertTrue(main.isFinishing());
		main = start();
		Start.tap(630, 361);
		assertTrue(layer() instanceof SenceListScreen);
		back(main);
		assertTrue(layer() instanceof GameStartScreen);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	/** Pause pauses the music, releases the players and stops the clock; start restarts the music, resume the clock (and the music after a pause alone). */
	@Test
	public void pauseResumeStart() throws Exception {
		Main main = Start.launch();
		MediaPlayer bg = (MediaPlayer) get(main, "bgMusic");
		Start.controller.pause().resume();
		assertTrue(bg.isPlaying());
		assertNotNull(get(main, "picMusic"));
		assertNotNull(get(main, "charMusic"));
		Start.controller.pause();
		assertFalse(bg.isPlaying());
		assertNull(get(main, "picMusic"));
		assertNull(get(main, "charMusic"));
		Start.run(6);
		assertTrue(layer() instanceof FlashScreen);
		Start.controller.stop().restart();
		assertTrue(bg.isPlaying());
		Start.controller.resume();
		Start.run(5.5);
		assertTrue(layer() instanceof GameStartScreen);
	}

	/** The quit dialog's cancel closes it, its ok finishes. */
	@Test
	public void quitDialog() {
		Main main = Start.launch();
		main.isQuit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Start.run(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		main.isQuit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.run(0);
		assertTrue(main.isFinishing());
	}

	/** The scene given to getTransisionFor runs once the 0.5 s fade has run. */
	@Test
	public void sceneFade() {
		Start.launch();
		CCDirector.sharedDirector().replaceScene(Main.getTransisionFor(SenceListScreen.scene()));
		Start.run(0.2);
		assertEquals("none", Start.screen());
		Start.run(0.4);
		assertEquals("SenceListScreen", Start.screen());
	}
}
