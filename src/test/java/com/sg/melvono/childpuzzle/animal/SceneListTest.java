/*
 * Robolectric tests of the scene list's horizontal strip: it follows a drag, stops past the ends,
 * snaps to a page, moves on a flick, and updates the page-dot label. Each test opens the list
 * through the start screen's button at (630, 361) after resetting ModelMap. The strip is child 1
 * of the layer, and each page is 600 wide, so the second page sits at x = -600.
 */
package com.sg.melvono.childpuzzle.animal;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.layer;
import static com.sg.melvono.childpuzzle.animal.StartScreenTest.start;
import static org.junit.Assert.assertEquals;

import com.sg.melvono.childpuzzle.util.ModelMap;

import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "com.sg.melvono.childpuzzle.SenceListScreen")
public class SceneListTest {

	@Before
	public void reset() {
		PuzzleTest.reset();
		start();
		Start.tap(630, 361);
	}

	/** Drags from x1 to x2 and releases at once (a flick) or after a pause. */
	static void swipe(float x1, float x2, boolean pause) {
		Start.touch(ACTION_DOWN, x1, 240);
		Start.touch(ACTION_MOVE, x2, 240);
		// Waiting 0.2 s before release makes a slow drag that snaps to the nearer page; releasing
		// at once counts as a flick.
		Start.run(pause ? 0.2 : 0);
		Start.touch(ACTION_UP, x2, 240);
		// Half a second lets the snap finish before anything is checked.
		Start.run(0.5);
	}

	static void shows(float x, String dots) throws Exception {
		assertEquals(x, layer().getChild(1).getPosition().x, 0.01);
		// dotLabel marks the current page, "10" on the first and "02" on the second.
		assertEquals(dots, get(get(layer(), "dotLabel"), "string"));
	}

	/** The strip follows a drag within 20 past either end, snaps, opens a scene; Back. */
	@Test
	public void sceneList() throws Exception {
		CCNode strip = layer().getChild(1);
		Start.touch(ACTION_DOWN, 790, 240);
		Start.touch(ACTION_MOVE, 690, 240);
		// The strip moves one-to-one with the finger: 100 to the left gives -100.
		assertEquals(-100, strip.getPosition().x, 0.01);
		Start.touch(ACTION_MOVE, 10, 240);
		// Moving 780 to the left would give -780, but the strip stops at -620, 20 past the last
		// page at -600.
		assertEquals(-620, strip.getPosition().x, 0.01);
		Start.touch(ACTION_MOVE, 790, 240);
		// Moving 780 to the right would give +780, but it stops at 20 past the first page.
		assertEquals(20, strip.getPosition().x, 0.01);
		Start.touch(ACTION_MOVE, 400, 240);
		Start.run(0.2);
		Start.touch(ACTION_UP, 400, 240);
		Start.run(0.5);
		// The finger ended 390 to the left of where it started, so the strip sat at -390. That is
		// nearer -600 than 0, so it snaps to the second page.
		shows(-600, "02");
		Start.tap(400, 240);
		assertEquals("GameSenceScreen", Start.screen());
		assertEquals(2, ModelMap.senceId);
		Start.tap(45, 452);
		Start.tap(45, 452);
		assertEquals("GameStartScreen", Start.screen());
	}

	/** Rules: snap to the nearer scene, flick to the next or previous, none past the last. */
	@Test
	public void snapAndFlick() throws Exception {
		// A slow 200 to the left leaves -200, which is nearer 0, so the strip snaps back to the
		// first page.
		swipe(600, 400, true);
		shows(0, "10");
		// A quick flick of only 30 still moves to the next page.
		swipe(400, 370, false);
		shows(-600, "02");
		// Already on the last page, a flick to the left stays put.
		swipe(400, 370, false);
		shows(-600, "02");
		// A flick to the right returns to the first page.
		swipe(400, 430, false);
		shows(0, "10");
		assertEquals("SenceListScreen", Start.screen());
	}
}
