/*
 * Robolectric tests of the start screen on an 800 by 480 landscape mdpi display. Each test starts
 * from PuzzleTest.reset and launches Main through start(). It then taps pixel points with
 * Start.tap and checks ModelMap, the current layer, main's frame, the started intent or the shared
 * preferences. Fields such as newGameThread, newGame and languageLabel are read by name through
 * PuzzleTest.get, so renaming them in the screen breaks these tests.
 */
package com.sg.melvono.childpuzzle.animal;

import static com.sg.melvono.childpuzzle.animal.LaunchTest.back;
import static com.sg.melvono.childpuzzle.animal.LaunchTest.prefs;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.layer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.sg.melvono.childpuzzle.GameStartScreen;
import com.sg.melvono.childpuzzle.SenceListScreen;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartScreenTest {

	@Before
	public void reset() {
		PuzzleTest.reset();
	}

	static Main start() {
		Main main = Start.launch();
		Start.run(5.5);
		return main;
	}

	/** The level buttons store level 1 and 2 and open the scene list. */
	@Test
	public void levelButtons() {
		Main main = start();
		// The four buttons share x 630 and sit 89 pixels apart: 361 here, 272 for level 2, 183 for
		// More and 94 for Rate.
		Start.tap(630, 361);
		assertEquals(1, ModelMap.getGameLevel());
		assertTrue(layer() instanceof SenceListScreen);
		// The second tap at 272 must land on the start screen again, so back leaves the scene list
		// first.
		back(main);
		Start.tap(630, 272);
		assertEquals(2, ModelMap.getGameLevel());
		assertTrue(layer() instanceof SenceListScreen);
	}

	/** A new game id shows the marker; More opens the more view, saves the id and hides the marker; its back image closes it. */
	@Test
	public void newGameAndMore() throws Exception {
		// The stored id 6 differs from the 7 the local PublisherServer reports, which is what
		// makes the marker show.
		prefs().edit().putString("SHARE_NEWGAME_ID", "6").commit();
		PublisherServer server = new PublisherServer("1.2", "7");
		Main main;
		try {
			main = start();
			((Thread) get(layer(), "newGameThread")).join(5000);
		} finally {
			server.stop();
		}
		CCNode marker = (CCNode) get(layer(), "newGame");
		assertTrue(marker.getVisible());
		Start.tap(630, 183);
		View more = main.frame.getChildAt(1);
		// Three children while the more view sits at index 1, and two once its back image is
		// tapped, when index 1 is the AdView again.
		assertEquals(3, main.frame.getChildCount());
		assertTrue(more instanceof LinearLayout);
		assertEquals("7", main.getNewGameId());
		assertFalse(marker.getVisible());
		more.findViewById(R.id.imageView1).performClick();
		assertEquals(2, main.frame.getChildCount());
		assertTrue(main.frame.getChildAt(1) instanceof AdView);
	}

	/** Rate opens the app's market page. */
	@Test
	public void rate() {
		Main main = start();
		Start.tap(630, 94);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.sg.melvono.childpuzzle.animal", intent.getDataString());
	}

	/** The language dialog checks the current choice; Japanese is saved and the start screen is rebuilt in it. */
	@Test
	public void language() throws Exception {
		Main main = start();
		Start.tap(186, 279);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(3);
		// The default 100 makes a missing key fail rather than match 3.
		assertEquals(3, prefs().getInt("SHARE_LANGUAGE_ID", 100));
		CCNode layer = layer();
		assertTrue(layer instanceof GameStartScreen);
		assertEquals("言語選択", get(get(layer, "languageLabel"), "text"));
		// getChild(-1) finds the first child still holding the default tag -1; its third child in
		// z order is the menu, whose item tagged 1 must show the Japanese button image, compared
		// pixel for pixel by sameAs.
		CCNode menu = (CCNode) ((List<?>) get(layer.getChild(-1), "children")).get(2);
		Object frame = get(get(menu.getChild(1), "normalImage"), "displayedFrame");
		Bitmap shown = (Bitmap) get(get(frame, "texture"), "image");
		assertTrue(shown.sameAs(BitmapFactory.decodeStream(main.getAssets().open("images/btn_jp_normal1.png"))));
	}
}
