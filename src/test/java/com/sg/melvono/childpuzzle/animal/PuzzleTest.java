package com.sg.melvono.childpuzzle.animal;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.sg.melvono.childpuzzle.animal.StartScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.sg.melvono.childpuzzle.PuzzleScreen;
import com.sg.melvono.childpuzzle.domain.PuzzleComplete;
import com.sg.melvono.childpuzzle.domain.PuzzleItem;
import com.sg.melvono.childpuzzle.util.DBUtil;
import com.sg.melvono.childpuzzle.util.ImageUtil;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PuzzleTest {

	@Before
	public void before() {
		reset();
	}

	static void reset() {
		ModelMap.tableList = null;
		ModelMap.clear();
		ModelMap.senceId = 1;
		ModelMap.subSenceId = 1;
	}

	/** A field of o (or a static one of the class o), of its class or a superclass. */
	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
	}

	static CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChild(-1);
	}

	static DBUtil db() {
		return new DBUtil(RuntimeEnvironment.getApplication());
	}

	static String rows(List<PuzzleComplete> list) {
		String s = "";
		for (PuzzleComplete p : list) {
			s += p.getSenceid() + "," + p.getLevel() + "," + p.getSpeciestype() + "," + p.getItemid() + ","
					+ p.getComplete() + " ";
		}
		return s;
	}

	/** Launches, picks the level button at y, scene 1 and its item at x (0: none). */
	static void open(int levelY, int x) {
		start();
		Start.tap(630, levelY);
		Start.tap(400, 240);
		Start.tap(x, 240);
	}

	static List<PuzzleItem> pieces() {
		return ((PuzzleScreen) layer()).par.getPuzzleSpriteList();
	}

	static void place(PuzzleItem p) {
		move(p.getFromX(), p.getFromY(), p.getToX(), p.getToY());
	}

	static void move(float x1, float y1, float x2, float y2) {
		Start.touch(ACTION_DOWN, x1, y1);
		Start.touch(ACTION_MOVE, x2, y2);
		Start.touch(ACTION_UP, x2, y2);
		Start.run(0.1);
	}

	static void at(PuzzleItem p, float x, float y) {
		assertEquals(x, p.getPosition().x, 0.01);
		assertEquals(y, p.getPosition().y, 0.01);
	}

	static boolean playing(Object owner, String player) throws Exception {
		return ((MediaPlayer) get(owner, player)).isPlaying();
	}

	static boolean visible(String node) throws Exception {
		return ((CCNode) get(layer(), node)).getVisible();
	}

	/** Whether the item with this id on the item screen shows the image asset. */
	static boolean shows(int id, String asset) throws Exception {
		for (Object menu : (List<?>) get(layer().getChild(1), "children")) {
			CCNode item = ((CCNode) menu).getChild(id);
			if (item != null) {
				CCSprite image = (CCSprite) get(item, "normalImage");
				Bitmap b = (Bitmap) get(get(image.displayedFrame(), "texture"), "image");
				return b.sameAs(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset)));
			}
		}
		return false;
	}

	static void restored() {
		List<PuzzleItem> p = pieces();
		assertEquals(2, ModelMap.getGameLevel());
		assertEquals(4, p.size());
		assertTrue(p.get(0).isRight());
		at(p.get(0), 450, 330);
		assertFalse(p.get(1).isRight());
		at(p.get(1), 270, 320);
	}

	/** The last button reopens the puzzle of the last Back, then the one saved at exit; else nothing. */
	@Test
	public void last() throws Exception {
		start();
		Start.tap(336, 279);
		assertEquals("GameStartScreen", Start.screen());
		Start.tap(630, 272);
		Start.tap(400, 240);
		Start.tap(250, 240);
		place(pieces().get(0));
		Start.tap(45, 452);
		Start.tap(45, 452);
		Start.tap(45, 452);
		Start.tap(630, 361);
		Start.tap(45, 452);
		Start.tap(336, 279);
		restored();
		Start.controller.pause().stop().destroy();
		reset();
		start();
		Start.tap(336, 279);
		restored();
	}

	/** Items show completion at this level; Refresh clears it; a tap opens; Back. */
	@Test
	public void items() throws Exception {
		db().insertSence(1, 1, 1, 1);
		db().insertSence(1, 2, 2, 1);
		open(361, 0);
		assertTrue(shows(1, "sences/sence1/cat_on.png"));
		assertTrue(shows(2, "sences/sence1/dog.png"));
		Start.tap(120, 452);
		assertTrue(shows(1, "sences/sence1/cat.png"));
		assertEquals(0, db().getSenceBySenceidAndLevl(1, 1).size());
		CCNode cleared = layer();
		Start.tap(120, 452);
		assertSame(cleared, layer());
		Start.tap(45, 452);
		assertEquals("SenceListScreen", Start.screen());
		Start.tap(400, 240);
		Start.tap(550, 240);
		assertEquals("PuzzleScreen", Start.screen());
		assertEquals(2, ModelMap.subSenceId);
	}

	/** Pieces start at their from-positions, the held one on top, snap or go back; a cut at the source's edge stays aligned. */
	@Test
	public void play() throws Exception {
		open(361, 250);
		PuzzleItem p0 = pieces().get(0), p1 = pieces().get(1);
		at(p0, 120, 240);
		at(p1, 280, 240);
		Start.touch(ACTION_DOWN, 120, 240);
		assertTrue(p0.getZOrder() > p1.getZOrder());
		Start.touch(ACTION_MOVE, 300, 100);
		at(p0, 300, 100);
		Start.touch(ACTION_UP, 300, 100);
		at(p0, 120, 240);
		assertTrue(playing(PuzzleScreen.class, "slidefail"));
		place(p0);
		assertTrue(p0.isRight());
		assertTrue(playing(PuzzleScreen.class, "slidesuccess"));
		move(450, 280, 300, 100);
		at(p0, 450, 280);
		Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		source.setPixel(0, 0, Color.BLUE);
		Bitmap cut = (Bitmap) get(ImageUtil.copy(source, "sences/shape/quarter.png", -30, -20), "image");
		assertEquals(Color.BLUE, cut.getPixel(30, 20));
	}

	/** A finished puzzle is recorded once; picture, title (CN voice in TW), Next in turn; a tap plays again. */
	@Test
	@Config(qualifiers = "zh-rTW-w800dp-h480dp-land-mdpi")
	public void done() throws Exception {
		open(361, 250);
		place(pieces().get(0));
		assertFalse(visible("clickPicLight"));
		place(pieces().get(1));
		Start.run(0.2);
		Object main = CCDirector.sharedDirector().getActivity();
		assertEquals(1, db().getSenceBySenceidAndLevl(1, 1).size());
		assertTrue(visible("clickPicLight"));
		assertFalse(visible("title"));
		assertTrue(playing(main, "picMusic"));
		Start.run(1.3);
		assertTrue(visible("title"));
		assertFalse(visible("next"));
		assertTrue(playing(main, "charMusic"));
		Start.run(1.5);
		assertTrue(visible("next"));
		Start.tap(500, 280);
		assertTrue(playing(main, "picMusic"));
		Start.run(1.2);
		Start.tap(550, 120);
		assertTrue(playing(main, "charMusic"));
		Start.tap(45, 452);
		Start.tap(250, 240);
		place(pieces().get(0));
		place(pieces().get(1));
		assertEquals(1, DatabaseUtils.queryNumEntries(db().getReadableDatabase(), "sencecompletestatus"));
	}

	/** Next opens the first item not done at this level; when all are, the item screen. */
	@Test
	public void next() throws Exception {
		open(361, 550);
		place(pieces().get(0));
		place(pieces().get(1));
		Start.run(3);
		Start.tap(700, 240);
		assertEquals(1, ModelMap.subSenceId);
		place(pieces().get(0));
		place(pieces().get(1));
		Start.run(3);
		Start.tap(700, 240);
		assertEquals("GameSenceScreen", Start.screen());
	}

	/** Back keeps each piece's state, opens the item screen; exit saves it to lastpuzzle. */
	@Test
	public void back() throws Exception {
		open(272, 250);
		place(pieces().get(0));
		Start.tap(45, 452);
		assertEquals("GameSenceScreen", Start.screen());
		String state = "1,2,1,1,1 1,2,1,2,0 1,2,1,3,0 1,2,1,4,0 ";
		assertEquals(state, rows(ModelMap.tableList));
		Start.controller.pause().stop().destroy();
		ModelMap.tableList = null;
		assertEquals(state, rows(db().getLastPuzzle()));
	}

	/** Rules: snap within 10 on both axes; the top loose piece is picked; reorder on touch. */
	@Test
	public void dragRules() throws Exception {
		open(361, 250);
		PuzzleItem p0 = pieces().get(0), p1 = pieces().get(1);
		Start.touch(ACTION_DOWN, 120, 240);
		Start.touch(ACTION_MOVE, 200, 240);
		Start.touch(ACTION_CANCEL, 200, 240);
		Start.touch(ACTION_DOWN, 240, 240);
		Start.touch(ACTION_MOVE, 250, 240);
		at(p0, 210, 240);
		at(p1, 280, 240);
		Start.touch(ACTION_CANCEL, 250, 240);
		Start.tap(300, 240);
		Start.touch(ACTION_DOWN, 240, 240);
		Start.touch(ACTION_MOVE, 250, 240);
		at(p1, 290, 240);
		at(p0, 210, 240);
		Start.touch(ACTION_UP, 250, 240);
		Start.touch(ACTION_DOWN, 210, 240);
		Start.touch(ACTION_MOVE, 460, 280);
		Start.touch(ACTION_MOVE, 450, 290);
		assertFalse(p0.isRight());
		Start.touch(ACTION_MOVE, 459.9f, 289.9f);
		assertTrue(p0.isRight());
		at(p0, 450, 280);
	}

	/** Rule: a saved puzzle with every piece placed shows picture, title and Next at once. */
	@Test
	public void restoreDone() throws Exception {
		db().saveNowPuzzle(1, 1, 1, 1, 1);
		db().saveNowPuzzle(1, 1, 1, 2, 1);
		start();
		Start.tap(336, 279);
		assertTrue(visible("clickPicLight") && visible("title") && visible("next"));
	}
}
