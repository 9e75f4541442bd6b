package com.sg.melvono.childpuzzle.animal;

import static com.sg.melvono.childpuzzle.animal.LaunchTest.prefs;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.sg.melvono.childpuzzle.util.ImageUtil;
import com.sg.melvono.childpuzzle.util.LanguageUtile;
import com.sg.melvono.childpuzzle.util.MathUtil;
import com.sg.melvono.childpuzzle.util.ModelMap;
import com.sg.melvono.childpuzzle.util.SoundEngine;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		PuzzleTest.reset();
	}

	static Bitmap decode(Main main, String asset) throws Exception {
		return BitmapFactory.decodeStream(main.getAssets().open(asset));
	}

	/** Job 19: TransparentJpg clears the pixels equal to the colour (or whose mask pixel is), compositePicture writes a JPEG, playSound plays and replays. */
	@Test
	public void helpers() throws Exception {
		Main main = Start.launch();
		Bitmap src = decode(main, "images/back.png");
		Bitmap mask = decode(main, "images/fresh_sence.png");
		int key = src.getPixel(40, 30);
		int maskKey = mask.getPixel(40, 30);
		Bitmap keyed = (Bitmap) get(ImageUtil.TransparentJpg("images/back.png", key), "image");
		Bitmap masked = (Bitmap) get(ImageUtil.TransparentJpg("images/back.png", "images/fresh_sence.png", maskKey), "image");
		int cleared = 0;
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 60; y++) {
				int p = src.getPixel(x, y);
				assertEquals(p == key ? 0 : p, keyed.getPixel(x, y));
				assertEquals(mask.getPixel(x, y) == maskKey ? 0 : p, masked.getPixel(x, y));
				cleared += p == key ? 1 : 0;
			}
		}
		assertTrue(cleared > 0 && cleared < 4800);

		File out = new File(tmp.getRoot(), "d/p.png");
		ImageUtil.compositePicture("sences/sence1.jpg", 400, 240, "sences/sence1/cat.jpg", 0, 0, out.getPath());
		File jpg = new File(tmp.getRoot(), "d/p.jpg");
		byte[] bytes = Files.readAllBytes(jpg.toPath());
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertEquals(160, BitmapFactory.decodeFile(jpg.getPath()).getWidth());

		SoundEngine sound = new SoundEngine();
		sound.playSound("sences/sence1/cat_music.ogg");
		MediaPlayer player = (MediaPlayer) get(sound, "mp");
		assertTrue(player.isPlaying());
		Start.run(1.5);
		assertFalse(player.isPlaying());
		sound.playSound("sences/sence1/cat_music.ogg");
		assertTrue(player.isPlaying());
	}

	/** LanguageUtile.languageId: the device's country CN, TW, US, JP gives 0 to 3, another 100. */
	@Test
	public void languageIdByCountry() {
		Resources res = Start.launch().getResources();
		Configuration config = res.getConfiguration();
		String[] countries = {"CN", "TW", "US", "JP", "FR"};
		int[] ids = {0, 1, 2, 3, 100};
		for (int i = 0; i < ids.length; i++) {
			config.setLocale(new Locale("xx", countries[i]));
			res.updateConfiguration(config, null);
			assertEquals(ids[i], LanguageUtile.languageId());
		}
	}

	/** Main.languageCode maps saved ids 0 to 3, 100 and others; LanguageUtile names the button images by that code, other levels the US easy one. */
	@Test
	public void languageCodeAndPictures() {
		Main main = Start.launch();
		int[] ids = {0, 1, 2, 3, 100, 7};
		String[] codes = {"CN", "TW", "US", "JP", "US", "US"};
		for (int i = 0; i < ids.length; i++) {
			prefs().edit().putInt("SHARE_LANGUAGE_ID", ids[i]).commit();
			assertEquals(codes[i], main.languageCode());
			LanguageUtile.changeLanguaeCode();
			String pic = "btn_" + codes[i].toLowerCase();
			assertEquals(pic + "_easy", LanguageUtile.getLevelPic(1));
			assertEquals(pic + "_normal", LanguageUtile.getLevelPic(2));
			assertEquals(pic + "_hard", LanguageUtile.getLevelPic(3));
			assertEquals(pic + "_more", LanguageUtile.getMorePic());
			assertEquals(pic + "_rate", LanguageUtile.getRatePic());
			assertEquals("btn_us_easy", LanguageUtile.getLevelPic(4));
		}
	}

	/** LanguageUtile.getString: a missing key gives null, an unknown code reads the en_US strings. */
	@Test
	public void strings() throws Exception {
		Start.launch();
		assertNull(LanguageUtile.getString("missing"));
		Field code = LanguageUtile.class.getDeclaredField("languageCode");
		code.setAccessible(true);
		code.set(null, "FR");
		assertEquals("Last puzzle", LanguageUtile.getString("last"));
	}

	/** ModelMap keeps the level put last; after clear reading it throws. */
	@Test
	public void level() {
		ModelMap.putGameLevel(1);
		ModelMap.putGameLevel(2);
		assertEquals(2, ModelMap.getGameLevel());
		ModelMap.clear();
		assertThrows(NullPointerException.class, ModelMap::getGameLevel);
	}

	/** ImageUtil.copy: a pure red shape takes the source's pixels, cut at the offset from the source's centre. */
	@Test
	public void copyRedShape() throws Exception {
		Start.launch();
		Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 200; y++) {
				src.setPixel(x, y, Color.rgb(x / 2, y, 7));
			}
		}
		Bitmap cut = (Bitmap) get(ImageUtil.copy(src, "sences/shape/half.png", 50, 0), "image");
		assertEquals(100, cut.getWidth());
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 200; y++) {
				assertEquals(src.getPixel(150 + x, y), cut.getPixel(x, y));
			}
		}
	}

	/** MathUtil.div rounds half up (away from zero) to the scale. */
	@Test
	public void div() {
		assertEquals(0.33, MathUtil.div(1, 3, 2), 0);
		assertEquals(0.667, MathUtil.div(2, 3, 3), 0);
		assertEquals(0.13, MathUtil.div(1, 8, 2), 0);
		assertEquals(-0.13, MathUtil.div(-1, 8, 2), 0);
		assertEquals(3, MathUtil.div(5, 2, 0), 0);
	}
}
