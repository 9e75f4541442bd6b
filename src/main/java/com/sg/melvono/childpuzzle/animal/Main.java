/*
 * Hosts a cocos2d game in one Android activity. onCreate builds a full-screen GL surface and sizes
 * an 800x480 design to the display. It overlays an ad banner in a FrameLayout, resolves the stored
 * language id, starts a background version check and runs the flash scene. The lifecycle callbacks
 * pause and resume the director and music, releasing the two sound-effect players on pause and
 * recreating them on start or resume; picMusic and charMusic only play a clip while both players
 * exist and neither is busy. On destroy, puzzle progress from ModelMap.tableList is written to the
 * database before the players are released and the director ends.
 */
package com.sg.melvono.childpuzzle.animal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.sg.melvono.childpuzzle.Back;
import com.sg.melvono.childpuzzle.FlashScreen;
import com.sg.melvono.childpuzzle.GameStartScreen;
import com.sg.melvono.childpuzzle.MyResources;
import com.sg.melvono.childpuzzle.domain.PuzzleComplete;
import com.sg.melvono.childpuzzle.util.ContextConfigure;
import com.sg.melvono.childpuzzle.util.DBUtil;
import com.sg.melvono.childpuzzle.util.LanguageUtile;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCTransitionScene;

public class Main extends Activity {
	/**
	 * 游戏原始视图的宽度
	 */
	public static final float SUPPOSED_WIN_WIDTH = 800f;
	/**
	 * 游戏原始视图的高度
	 */
	public static final float SUPPOSED_WIN_HEIGHT = 480f;
	/**
	 * 游戏视图显示的水平比例
	 */
	public static float SCALE_X;
	/**
	 * 游戏视图显示的垂直比例
	 */
	public static float SCALE_Y;

	/**
	 * 游戏视图显示的固定比例
	 */
	public static float SCALE;
	// 语言共享
	private SharedPreferences share;
	/**
	 * Defaults to 2, which languageCode maps to "US". It is also the checked row of the language
	 * dialog, so the dialog's list order must match the 0 to 3 mapping in languageCode.
	 */
	private int languageId = 2;
	// 对话框
	public static final int DIALOG_SELECT_LANGUAGE = 1;
	/**
	 * Ids passed to dialog and switched on in onCreateDialog.
	 */
	public static final int DIALOG_UPDATE_APP = 2;
	// 背景音乐
	private MediaPlayer bgMusic;
	/**
	 * Both sound-effect players are set to null in onPause and onDestroy and recreated by
	 * startSound, so every use checks them for null first.
	 */
	private MediaPlayer picMusic;
	private MediaPlayer charMusic;

	/**
	 * Child 0 is the GL view and the ad banner follows it. addMoreView inserts at index 1 and
	 * removeMoreView removes index 1.
	 */
	FrameLayout frame;
	private CCGLSurfaceView mGLSurfaceView;
	private boolean isShowMore;
	/**
	 * Controls the update loop. Every path through one iteration sets it false, so the loop makes
	 * a single request; delThread and a failed thread start also clear it.
	 */
	boolean wait = true;
	/**
	 * One preferences file holds both the language id and the new-game id.
	 */
	private final String SHARE_LANGUAGE_TAG = "SHARE_LANGUAGE_TAG";
	private final String SHARE_LANGUAGE_ID = "SHARE_LANGUAGE_ID";

	private final String SHARE_NEWGAME_ID = "SHARE_NEWGAME_ID";
	public AdView adView;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyResources.setContext(this);
		// not title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// not sleep
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Init CCGLSurfaceView
		mGLSurfaceView = new CCGLSurfaceView(this);
		// Asks for 8 bits each of RGBA and no depth or stencil buffer; together with the
		// TRANSLUCENT holder format the surface keeps its alpha channel.
		mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
		mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// compute scale factors for the current display
		calcScreenDimensions();
		// The director works in 800x480 design units on every device; the SCALE fields computed
		// just above relate those units to real pixels.
		CCDirector.sharedDirector().setScreenSize(SUPPOSED_WIN_WIDTH,
				SUPPOSED_WIN_HEIGHT);

		// Init CCDirector
		// not show fps
		CCDirector.sharedDirector().setDisplayFPS(false);
		// The director must be attached to the surface before runWithScene below.
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);

		// ad
		adView = new AdView(CCDirector.sharedDirector().getActivity(),
				AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.setVisibility(View.INVISIBLE);
		frame = new FrameLayout(CCDirector.sharedDirector().getActivity()
				.getBaseContext());
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		frame.addView(mGLSurfaceView, params);
		// A fixed 320x50 box matching AdSize.BANNER. Added after the GL view, it is drawn on top
		// of it at the bottom right.
		LayoutParams admobParams = new LayoutParams(320, 50);
		// bottom right
		admobParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		admobParams.setMargins(0, 0, 0, 0);
		frame.addView(adView, admobParams);
		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);
		setContentView(frame);

		// 100 marks "no stored value". On first run the system language from LanguageUtile is
		// tried; if that also yields 100, the id becomes 2. Example: nothing stored and an
		// unmatched locale give 100, then 100, then 2 is stored. The else branch writes back the
		// value it just read.
		share = getSharedPreferences(SHARE_LANGUAGE_TAG, MODE_PRIVATE);
		if (share != null) {
			languageId = share.getInt(SHARE_LANGUAGE_ID, 100);
			if (languageId == 100) {
				languageId = LanguageUtile.languageId();
				if (languageId == 100) {
					languageId = 2;
				}
				share.edit().putInt(SHARE_LANGUAGE_ID, languageId).commit();
			} else {
				share.edit().putInt(SHARE_LANGUAGE_ID, languageId).commit();
			}
		} else {
			// Reached only when the first lookup gave null; it retries and stores the current id,
			// 2 by default.
			share = this.getSharedPreferences(SHARE_LANGUAGE_TAG, MODE_PRIVATE);
			share.edit().putInt(SHARE_LANGUAGE_ID, languageId).commit();

		}

		LanguageUtile.changeLanguaeCode();

		// thread
		try {
			// If creating or starting the thread throws, wait is cleared so the task's loop cannot
			// run.
			updateAppThread = new Thread(updateAppTask);
			updateAppThread.start();
		} catch (Exception e) {
			wait = false;
		}
		// bg music
		bgMusic = MediaPlayer.create(CCDirector.sharedDirector().getActivity()
				.getBaseContext(), R.raw.bg);
		// Loops the background music; it is started in startSound, not here.
		bgMusic.setLooping(true);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().runWithScene(FlashScreen.scene());

		try {
			MobclickAgent.onError(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both methods use share, so they need onCreate to have run. getNewGameId returns an empty
	 * string when nothing has been saved.
	 */
	public void saveNewGameId(String newGameid) {
		share.edit().putString(SHARE_NEWGAME_ID, newGameid).commit();
	}

	public String getNewGameId() {
		return share.getString(SHARE_NEWGAME_ID, "");
	}

	/**
	 * Calculates the horizontal and vertical scale of the display against the
	 * 800x480 design size and picks the fixed scale from the 5:3 ratio.
	 */
	private void calcScreenDimensions() {

		DisplayMetrics dm = new DisplayMetrics();
		CCDirector.sharedDirector().getActivity().getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		SCALE_X = dm.widthPixels / SUPPOSED_WIN_WIDTH;
		SCALE_Y = dm.heightPixels / SUPPOSED_WIN_HEIGHT;
		// Width over height below 5:3 is the same as SCALE_X below SCALE_Y, so SCALE is always the
		// smaller factor and the 800x480 design fits on screen. Example: 1280x800 gives a ratio of
		// 1.6, so SCALE = SCALE_X = 1.6 while SCALE_Y = 1.667.
		if (((float) dm.widthPixels / dm.heightPixels) < (5f / 3f)) {
			SCALE = SCALE_X;
		} else {
			SCALE = SCALE_Y;
		}
	}

	/**
	 * showDialog creates each id once through onCreateDialog and reuses it afterwards. The update
	 * message and the checked language row are therefore fixed when a dialog is first built.
	 */
	public void dialog(int dialog) {
		showDialog(dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SELECT_LANGUAGE:
			dialog = new AlertDialog.Builder(this)
					.setTitle("Please select language")
					.setSingleChoiceItems(R.array.select_language, languageId,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The list index is stored unchanged as the language id. The
									// preference is written before changeLanguaeCode runs, and the
									// game then restarts at the start screen scene.
									languageId = whichButton;
									share = Main.this.getSharedPreferences(
											SHARE_LANGUAGE_TAG, MODE_PRIVATE);
									share.edit()
											.putInt(SHARE_LANGUAGE_ID,
													whichButton).commit();
									LanguageUtile.changeLanguaeCode();
									dialog.cancel();
									CCDirector
											.sharedDirector()
											.replaceScene(
													GameStartScreen.scene());
								}
							}

					).create();
			break;
		case DIALOG_UPDATE_APP:
			// YES opens ContextConfigure.UPDATEAPPURL with an ACTION_VIEW intent and finishes this
			// activity; NO only closes the dialog.
			dialog = new AlertDialog.Builder(this)
					.setTitle("update version")
					.setMessage(LanguageUtile.getString("updateversion"))
					.setPositiveButton(
							"YES",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Uri uri = Uri
												.parse(ContextConfigure.UPDATEAPPURL);
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												uri);
										startActivity(intent);
										dialog.cancel();
										Main.this.finish();
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).create();

			break;
		}
		return dialog;
	}

	/**
	 * Wraps a scene in a fade transition that lasts 0.5 seconds.
	 */
	public static CCTransitionScene getTransisionFor(CCScene scene) {
		return CCFadeTransition.transition_2(0.5f, scene);
	}

	@Override
	public void onStart() {
		super.onStart();
		startSound();
	}

	/**
	 * Restarts the music. onPause releases the sound players, so they are recreated here, on every
	 * start and resume.
	 */
	private void startSound() {
		if (bgMusic != null)
			bgMusic.start();
		if (picMusic == null) {
			picMusic = new MediaPlayer();
		}
		if (charMusic == null) {
			charMusic = new MediaPlayer();
		}
	}

	@Override
	public void onPause() {
		// Releasing the effect players frees them while the activity is in the background. Setting
		// them to null tells the play methods to return 0 until startSound recreates them.
		try {
			if (bgMusic != null) {
				bgMusic.pause();
			}
			if (picMusic != null) {
				picMusic.release();
				picMusic = null;
			}
			if (charMusic != null) {
				charMusic.release();
				charMusic = null;
			}
			super.onPause();
			CCDirector.sharedDirector().pause();

		} catch (Exception e) {
		}

		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			CCDirector.sharedDirector().resume();
			// A pause without a stop is followed by no onStart, so the music and players come back
			// here.
			startSound();
		} catch (Exception e) {
		}
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();

			DBUtil db;
			// delLastPuzzle runs first, then each entry of tableList is written with
			// saveNowPuzzle. This must happen before ModelMap.clear below, which runs on the same
			// map.
			if (ModelMap.tableList != null) {
				db = new DBUtil(CCDirector.sharedDirector().getActivity()
						.getBaseContext());
				db.delLastPuzzle();
				for (int i = 0; i < ModelMap.tableList.size(); i++) {
					PuzzleComplete ps = ModelMap.tableList.get(i);
					db.saveNowPuzzle(ps.getSenceid(), ps.getLevel(),
							ps.getSpeciestype(), ps.getItemid(),
							ps.getComplete());
				}
			}
			if (bgMusic != null) {
				bgMusic.release();
				bgMusic = null;
			}
			if (picMusic != null) {
				picMusic.release();
				picMusic = null;
			}
			if (charMusic != null) {
				charMusic.release();
				charMusic = null;
			}
			// Stops the version check before the director is ended.
			delThread();
			ModelMap.clear();
			CCDirector.sharedDirector().end();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back asks the running scene for its child tagged -1. On the start or flash screen the
		// activity finishes; any other node is cast to Back and handles the key itself. The key is
		// consumed even when no tagged child exists, and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CCNode ccnode = CCDirector.sharedDirector().getRunningScene()
					.getChild(-1);
			if (ccnode != null) {
				if (ccnode instanceof GameStartScreen
						|| ccnode instanceof FlashScreen) {
					ModelMap.clear();
					finish();
				} else {
					((Back) ccnode).back();
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void isQuit() {
		// Asks for confirmation; only "ok" clears ModelMap and finishes.
		new AlertDialog.Builder(this)
				.setTitle("Quit The Childpuzzle")
				.setMessage(LanguageUtile.getString("quit"))
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ModelMap.clear();
								dialog.cancel();
								finish();
							}
						})
				.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).show();
	}

	Thread updateAppThread;
	Runnable updateAppTask = new Runnable() {

		@Override
		public void run() {
			while (wait) {
				Log.i("thread start", "thread start");
				// update app
				String httpUrl = "http://www.publisher.example/appVersion.aspx?appid=3";
				HttpGet request = new HttpGet(httpUrl);
				HttpParams httpPar = new BasicHttpParams();
				// Connect and read timeouts of 3 seconds each, so a bad network ends the single
				// attempt quickly through the catch branch.
				HttpConnectionParams.setConnectionTimeout(httpPar, 3 * 1000);
				HttpConnectionParams.setSoTimeout(httpPar, 3 * 1000);
				HttpClient httpClient = new DefaultHttpClient(httpPar);
				try {
					HttpResponse response = httpClient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						String version = EntityUtils.toString(response.getEntity());
						Log.i("game version", version);
						if (version != null) {
							wait = false;
							// An exact string comparison, so any difference from CLIENT_VERSION,
							// even trailing whitespace in the response, shows the update dialog.
							if (!version.equals(ContextConfigure.CLIENT_VERSION)) {
								// The dialog must be shown on the UI thread, so it is posted
								// instead of being called from this background thread.
								CCDirector.sharedDirector().getActivity()
										.runOnUiThread(getVersionAction);
							}
						} else {
							wait = false;
						}

					} else {
						wait = false;
						Log.e("update app", "update app HttpResponse err!");
					}
				} catch (Exception e) {
					wait = false;
					Log.e(getClass().getName(), "update app err", e);
				}
			}
		}
	};

	/**
	 * Clears wait and interrupts the thread, then drops the task reference.
	 */
	public void delThread() {
		try {
			if (updateAppThread != null) {
				Log.i("thread", "close");
				wait = false;
				updateAppThread.interrupt();
				updateAppTask = null;
			}
		} catch (Exception e) {
			Log.e(Main.this.getClass().getName(), "delThread app err", e);
		}

	}

	Runnable getVersionAction = new Runnable() {

		@Override
		public void run() {
			dialog(Main.DIALOG_UPDATE_APP);
		}

	};

	String updateDesc;

	// play sound
	public int picMusic(String path) {
		int time = 0;
		AssetFileDescriptor afd = null;
		try {
			// Both players are null between onPause and the next onStart or onResume. Nothing plays
			// then, and 0 is returned.
			if (picMusic == null || charMusic == null) {
				return time;
			} else {
				// A request is dropped while either player is busy, so at most one effect clip
				// plays at a time across both players.
				if (picMusic.isPlaying() || charMusic.isPlaying()) {
					return time;
				}
			}
			// Blocks the calling thread for 100 ms before the player is reused.
			Thread.sleep(100);
			picMusic.reset();
			afd = getBaseContext().getAssets().openFd(path);
			picMusic.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			picMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
			picMusic.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			picMusic.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Resetting on completion makes isPlaying false, so the next request is
					// accepted.
					picMusic.reset();
				}
			});

			picMusic.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// A failed player is released and replaced by a new one without listeners; the
					// next call sets them again after reset.
					mp.release();
					picMusic = new MediaPlayer();
					return true;
				}
			});
			picMusic.prepare();
			// getDuration is read only after the synchronous prepare, when the length is known.
			time = picMusic.getDuration() + 100;
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "picMusic", e);
		} finally {
			if (afd != null) {

				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}

	// char sound
	public int charMusic(String path) {
		int time = 0;
		AssetFileDescriptor afd = null;
		try {
			if (picMusic == null || charMusic == null) {
				return time;
			} else {
				if (picMusic.isPlaying() || charMusic.isPlaying()) {
					return time;
				}
			}
			Thread.sleep(100);
			charMusic.reset();
			afd = getBaseContext().getAssets().openFd(path);
			charMusic.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			charMusic.setAudioStreamType(AudioManager.STREAM_MUSIC);
			charMusic.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			charMusic.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					charMusic.reset();
				}
			});

			charMusic.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.release();
					charMusic = new MediaPlayer();
					return true;
				}
			});
			charMusic.prepare();
			time = charMusic.getDuration() + 100;
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "charMusic", e);
		} finally {
			if (afd != null) {

				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return time;
	}

	/**
	 * Reads the preference again on every call and updates languageId as it goes. 100 becomes 2,
	 * which gives "US"; an id outside 0 to 3, such as 4, keeps the "US" default.
	 */
	public String languageCode() {
		String languageCode = "US";
		share = this.getSharedPreferences(SHARE_LANGUAGE_TAG, MODE_PRIVATE);
		if (share != null) {
			languageId = share.getInt(SHARE_LANGUAGE_ID, 100);
			if (languageId == 100) {
				languageId = 2;
			}
		}

		if (languageId == 0) {
			languageCode = "CN";
		} else if (languageId == 1) {
			languageCode = "TW";
		} else if (languageId == 2) {
			languageCode = "US";
		} else if (languageId == 3) {
			languageCode = "JP";
		}
		return languageCode;
	}

	public void addMoreView() {
		LinearLayout adverView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.moregame, null);
		WebView web = (WebView) adverView.findViewById(R.id.webView1);
		web.loadUrl("http://publisher.example/sys/web/more/more.html");
		ImageView backButton = (ImageView) adverView
				.findViewById(R.id.imageView1);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				removeMoreView();
			}
		});
		LayoutParams fll = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Inserting at index 1 puts the page above the GL view and pushes the banner to index 2,
		// so the ad stays on top.
		frame.addView(adverView, 1, fll);
		isShowMore = true;

	}

	public void removeMoreView() {
		// Removes whatever sits at index 1, so it must only follow addMoreView; otherwise it would
		// remove the ad banner.
		frame.removeViewAt(1);
		isShowMore = false;
	}
}
