/*
 * Robolectric tests for DBUtil's completion and last-puzzle tables and for DOMService's three XML
 * readers. Each test starts from PuzzleTest.reset, which clears ModelMap's shared state so that an
 * earlier test leaves no saved list or scene id behind. The readers are fed small XML strings
 * built inline, each mixing good entries with entries that lack a child element. This shows which
 * entries are dropped and when a whole file reads as null.
 */
package com.sg.melvono.childpuzzle.animal;

import static com.sg.melvono.childpuzzle.animal.PuzzleTest.db;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sg.melvono.childpuzzle.domain.PuzzleItem;
import com.sg.melvono.childpuzzle.domain.PuzzleItemList;
import com.sg.melvono.childpuzzle.domain.SenceItem;
import com.sg.melvono.childpuzzle.domain.SlideItem;
import com.sg.melvono.childpuzzle.service.DOMService;
import com.sg.melvono.childpuzzle.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DataTest {

	@Before
	public void before() {
		PuzzleTest.reset();
	}

	/**
	 * The inline XML is plain ASCII, so the platform charset used by getBytes does not change the
	 * bytes.
	 */
	static InputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	/** Rule: completions are kept and cleared per scene and level; getLastPuzzle reads the saved puzzle. */
	@Test
	public void database() {
		DBUtil db = db();
		db.insertSence(1, 1, 2, 1);
		db.insertSence(1, 2, 1, 1);
		db.insertSence(2, 1, 1, 1);
		// rows prints senceid, level, speciestype, itemid and complete. So insertSence(1, 1, 2, 1)
		// reads back with itemid 0 and complete 1.
		assertEquals("1,1,2,0,1 ", rows(db.getSenceBySenceidAndLevl(1, 1)));
		// Deleting scene 1 at level 1 must leave scene 1 at level 2 and scene 2 at level 1
		// untouched, as the next two checks show.
		db.delSenceBySenceidAndLevl(1, 1);
		assertEquals("", rows(db.getSenceBySenceidAndLevl(1, 1)));
		assertEquals("1,2,1,0,1 ", rows(db.getSenceBySenceidAndLevl(1, 2)));
		assertEquals("2,1,1,0,1 ", rows(db.getSenceBySenceidAndLevl(2, 1)));
		db.saveNowPuzzle(1, 2, 1, 3, 0);
		db.saveNowPuzzle(2, 1, 4, 1, 1);
		// Both saved rows come back in the order they were saved.
		assertEquals("1,2,1,3,0 2,1,4,1,1 ", rows(db.getLastPuzzle()));
	}

	/** Rule: the three XML readers on good, partial and broken files. */
	@Test
	public void readers() throws Exception {
		// The readers build sprites from asset images, so a launched Main is needed first to give
		// them the game's context.
		Start.launch();
		String image = "<image>sences/slide1.png</image>";
		List<SlideItem> slides = DOMService.readParSenceXml(xml("<s><sence id='2'>" + image
				+ "<xml>x</xml></sence><sence id='3'>" + image + "</sence><sence id='4'><xml>x</xml></sence></s>"));
		// Only scene 2 has both image and xml. Scene 3 has no xml and scene 4 has no image, so
		// both are dropped rather than kept half-filled.
		assertEquals(1, slides.size());
		assertEquals(2, slides.get(0).getId());
		// Truncated XML gives null instead of throwing.
		assertNull(DOMService.readParSenceXml(xml("<s><sence")));

		List<SenceItem> items = DOMService.readSubSenceXml(xml("<s><items id='5'><imagedisable>a</imagedisable>"
				+ "<imageenable>b</imageenable><x>7</x></items><items id='6'><imagedisable>a</imagedisable>"
				+ "</items><items id='7'><imageenable>b</imageenable></items></s>")).getSubSenceSpriteList();
		// Item 6 has no imageenable and item 7 has no imagedisable, so only item 5 survives. Its x
		// is read as 7, and its missing y defaults to 0.
		assertEquals(1, items.size());
		assertEquals(5, items.get(0).getId());
		assertEquals(7, items.get(0).getX(), 0);
		assertEquals(0, items.get(0).getY(), 0);
		assertNull(DOMService.readSubSenceXml(xml("<s><items")));

		String light = "sences/sence1/cat/piclight.png";
		// With x and any items missing, the whole puzzle reads as null, not as an empty list.
		assertNull(DOMService.readPuzzleXml(xml("<p piclight='" + light + "' y='1'/>")));
		PuzzleItemList puzzle = DOMService.readPuzzleXml(xml("<p piclight='" + light + "' x='500' y='280'><item id='9'>"
				+ "<toX>550</toX><toY>280</toY><image>sences/shape/half.png</image></item><item id='8'/></p>"));
		// Item 8 has no children and is dropped.
		assertEquals(1, puzzle.getPuzzleSpriteList().size());
		PuzzleItem piece = puzzle.getPuzzleSpriteList().get(0);
		assertEquals(9, piece.getId());
		assertEquals(550, piece.getToX(), 0);
		Bitmap whole = BitmapFactory.decodeStream(Start.controller.get().getAssets().open(light));
		Bitmap cut = (Bitmap) get(get(piece.displayedFrame(), "texture"), "image");
		// 20000 is 100 × 200, the size of the block compared.
		int[] expected = new int[20000], pixels = new int[20000];
		// Copies the 100-wide, 200-high block of the finished picture that starts at column 100,
		// row 0; the piece's own texture must match it pixel for pixel.
		whole.getPixels(expected, 0, 100, 100, 0, 100, 200);
		cut.getPixels(pixels, 0, 100, 0, 0, 100, 200);
		assertArrayEquals(expected, pixels);
	}
}
