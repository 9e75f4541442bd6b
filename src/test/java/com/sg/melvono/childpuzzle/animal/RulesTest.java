/*
 * Robolectric tests of helper rules after a real launch. They cover ImageUtil's colour keying and
 * masking, the file written by compositePicture, and SoundEngine replaying a clip. They also cover
 * how a saved language id maps to a code and to LanguageUtile's button image names. Expected
 * pixels are recomputed from the decoded source images instead of being hard-coded.
 */
package com.sg.melvono.childpuzzle.animal;

import static com.sg.melvono.childpuzzle.animal.LaunchTest.prefs;
import static com.sg.melvono.childpuzzle.animal.PuzzleTest.get;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.sg.melvono.childpuzzle.util.ImageUtil;
import com.sg.melvono.childpuzzle.util.LanguageUtile;
import com.sg.melvono.childpuzzle.util.SoundEngine;

import java.io.File;
import java.nio.file.Files;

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

	/**
	 * compositePicture writes under this folder, which JUnit removes after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		PuzzleTest.reset();
	}

	static Bitmap decode(Main main, String asset) throws Exception {
		return BitmapFactory.decodeStream(main.getAssets().open(asset));
	}

	/** TransparentJpg clears the pixels equal to the colour (or whose mask pixel is), compositePicture writes a JPEG, playSound plays and replays. */
	@Test
	public void helpers() throws Exception {
		Main main = Start.launch();
		Bitmap src = decode(main, "images/back.png");
		Bitmap mask = decode(main, "images/fresh_sence.png");
		// Both keys come from pixel (40, 30): one from the source and one from the mask. So at
		// least that pixel must end up cleared.
		int key = src.getPixel(40, 30);
		int maskKey = mask.getPixel(40, 30);
		Bitmap keyed = (Bitmap) get(ImageUtil.TransparentJpg("images/back.png", key), "image");
		Bitmap masked = (Bitmap) get(ImageUtil.TransparentJpg("images/back.png", "images/fresh_sence.png", maskKey), "image");
		int cleared = 0;
		// Only the top-left 80 × 60 region, 4800 pixels, is checked.
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 60; y++) {
				int p = src.getPixel(x, y);
				assertEquals(p == key ? 0 : p, keyed.getPixel(x, y));
				assertEquals(mask.getPixel(x, y) == maskKey ? 0 : p, masked.getPixel(x, y));
				cleared += p == key ? 1 : 0;
			}
		}
		// A count strictly between 0 and 4800 shows that keying neither did nothing nor cleared
		// the whole region.
		assertTrue(cleared > 0 && cleared < 4800);

		// The path asked for ends in .png inside a directory that does not exist yet. The
		// assertions read d/p.jpg, so compositePicture must create the directory and write there
		// under a .jpg name.
		File out = new File(tmp.getRoot(), "d/p.png");
		ImageUtil.compositePicture("sences/sence1.jpg", 400, 240, "sences/sence1/cat.jpg", 0, 0, out.getPath());
		File jpg = new File(tmp.getRoot(), "d/p.jpg");
		byte[] bytes = Files.readAllBytes(jpg.toPath());
		// FF D8 is the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertEquals(160, BitmapFactory.decodeFile(jpg.getPath()).getWidth());

		// Start.launch gives every clip other than the background music a length of one second. So
		// after 1.5 s the player has stopped, and playing the same path must start the same player
		// again.
		SoundEngine sound = new SoundEngine();
		sound.playSound("sences/sence1/cat_music.ogg");
		MediaPlayer player = (MediaPlayer) get(sound, "mp");
		assertTrue(player.isPlaying());
		Start.run(1.5);
		assertFalse(player.isPlaying());
		sound.playSound("sences/sence1/cat_music.ogg");
		assertTrue(player.isPlaying());
	}

	/** Main.languageCode maps saved ids 0 to 3, 100 and others; LanguageUtile names the button images by that code, other levels the US easy one. */
	@Test
	public void languageCodeAndPictures() {
		Main main = Start.launch();
		// Both 100 and the unknown id 7 fall back to US.
		int[] ids = {0, 1, 2, 3, 100, 7};
		String[] codes = {"CN", "TW", "US", "JP", "US", "US"};
		for (int i = 0; i < ids.length; i++) {
			prefs().edit().putInt("SHARE_LANGUAGE_ID", ids[i]).commit();
			assertEquals(codes[i], main.languageCode());
		}
		prefs().edit().putInt("SHARE_LANGUAGE_ID", 3).commit();
		// Rereads the saved id, so the picture names below use the jp prefix.
		LanguageUtile.changeLanguaeCode();
		assertEquals("btn_jp_easy", LanguageUtile.getLevelPic(1));
		assertEquals("btn_jp_normal", LanguageUtile.getLevelPic(2));
		assertEquals("btn_jp_hard", LanguageUtile.getLevelPic(3));
		assertEquals("btn_jp_more", LanguageUtile.getMorePic());
		assertEquals("btn_jp_rate", LanguageUtile.getRatePic());
		// Level 4 is outside 1 to 3 and gets the US easy name whatever language is saved.
		assertEquals("btn_us_easy", LanguageUtile.getLevelPic(4));
	}
}
