/*
 * Builds the main menu: a background with title and bottom art, and a column of image buttons for
 * two difficulty levels, more games and rating. Two labelled buttons let the player pick a
 * language or resume the last puzzle. Image and label names come from LanguageUtile, so the art
 * follows the chosen language. When a connection is reported, a background thread fetches an id
 * over HTTP and shows a "new" badge on the more-games button if it differs from the saved one.
 * Tapping more games saves the fetched id and hides the badge, and onExit interrupts the thread.
 * The level and resume buttons store a level in ModelMap, call delThread on the activity and
 * replace the scene.
 */
package com.sg.melvono.childpuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.sg.melvono.childpuzzle.animal.Main;
import com.sg.melvono.childpuzzle.animal.R;
import com.sg.melvono.childpuzzle.domain.PuzzleComplete;
import com.sg.melvono.childpuzzle.domain.SenceItem;
import com.sg.melvono.childpuzzle.domain.SenceItemList;
import com.sg.melvono.childpuzzle.service.DOMService;
import com.sg.melvono.childpuzzle.util.ContextConfigure;
import com.sg.melvono.childpuzzle.util.DBUtil;
import com.sg.melvono.childpuzzle.util.LanguageUtile;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * 游戏启动页.
 */
public class GameStartScreen extends CCLayer {

	/**
	 * Badge sprite: hidden at start, shown by newGameTask and hidden again by getMore.
	 */
	CCSprite newGame;
	CCLabel languageLabel;
	
	/**
	 * Id from the last fetch; it is written on the background thread, read in getMore, and stays
	 * null until a fetch succeeds.
	 */
	protected String fetchedNewGameId;
	/**
	 * Fetch thread, interrupted and cleared in onExit.
	 */
	Thread newGameThread;
	
	public static CCScene scene() {
		CCScene scene = CCScene.node_2();
        GameStartScreen running = new GameStartScreen();
        
        scene.addChild(running);
        scene.setScaleX(Main.SCALE_X);
        scene.setScaleY(Main.SCALE_Y);
        
        return scene;
	}
	
	public GameStartScreen() {
		CGSize s = CCDirector.sharedDirector().winSize();
		CCSprite bg = CCSprite.sprite("images/bg.jpg");
		bg.setPosition(CGPoint.make(s.width / 2, s.height / 2));
		addChild(bg);
		
		CCSprite name = CCSprite.sprite("images/cn/p_main_name.png");
		// Centering by half the texture size puts the left edge at x=55 and the top edge at y=439.
		// For example, a 200×80 texture gets its center at (155, 399).
		name.setPosition(CGPoint.make(55 + name.getTextureRect().size.width / 2, 
				439 - name.getTextureRect().size.height / 2));
		bg.addChild(name);
		
		CCSprite bottom = CCSprite.sprite("images/p_main_bottom.png");
		// Centering at half its size puts the sprite's bottom-left corner at the origin.
		bottom.setPosition(CGPoint.make(bottom.getTextureRect().size.width / 2,
				bottom.getTextureRect().size.height / 2));
		bg.addChild(bottom);
		
		// Each button's normal image ends in "1.png" and its pressed image in "2.png".
		CCMenuItemImage normalItem = CCMenuItemImage.item(
				"images/" + LanguageUtile.getLevelPic(ContextConfigure.MIDDLELEVEL) + "1.png", 
				"images/" + LanguageUtile.getLevelPic(ContextConfigure.MIDDLELEVEL) + "2.png", this, "gameLevel");
		// gameLevel reads this tag: tag 1 stores PRIMARYLEVEL and tag 2 stores MIDDLELEVEL.
		normalItem.setTag(1);
		CCMenuItemImage hardItem = CCMenuItemImage.item("images/" + LanguageUtile.getLevelPic(ContextConfigure.HIGHLEVEL) + "1.png", "images/" + LanguageUtile.getLevelPic(ContextConfigure.HIGHLEVEL) + "2.png", this, "gameLevel");
		hardItem.setTag(2);
		CCMenuItemImage moreItem = CCMenuItemImage.item("images/" + LanguageUtile.getMorePic() + "1.png", "images/" + LanguageUtile.getMorePic() + "2.png", this, "getMore");
		CCMenuItemImage rateItem = CCMenuItemImage.item("images/" + LanguageUtile.getRatePic() + "1.png", "images/" + LanguageUtile.getRatePic() + "2.png", this, "getRate");
		CCMenu menu = CCMenu.menu(normalItem, hardItem, moreItem, rateItem);
		menu.setPosition(CGPoint.make(0, 0));
		// The four buttons are stacked at x=630, 89 units apart.
		normalItem.setPosition(CGPoint.make(630, 361));
		hardItem.setPosition(CGPoint.make(630, 272));
		moreItem.setPosition(CGPoint.make(630, 183));
		rateItem.setPosition(CGPoint.make(630, 94));
		bg.addChild(menu, 1);
		
		// 添加New图
		newGame = CCSprite.sprite("images/new_" + LanguageUtile.lanCode() + ".png");
		newGame.setVisible(false);
		// An x of 630 plus half the more button's width centers the badge on that button's right
		// edge, at the same height.
		newGame.setPosition(CGPoint.make(630 + moreItem.getContentSize().getWidth() / 2, 183));
		bg.addChild(newGame, 2);
		
		// 开启线程判断是否有新游戏
		if (isNetworkAvailable(CCDirector.sharedDirector().getActivity())) {
			try {
				newGameThread = new Thread(newGameTask);
				newGameThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 添加语言选择及最近拼图按钮
		CCMenuItemImage languageButton = CCMenuItemImage.item("images/button.png", "images/button_down.png", this, "selectLanguage");
		CCMenuItemImage lastButton = CCMenuItemImage.item("images/button.png", "images/button_down.png", this, "last");
		CCMenu buttonMenu = CCMenu.menu(languageButton, lastButton);
		buttonMenu.setPosition(CGPoint.make(0, 0));
		languageButton.setPosition(CGPoint.make(186, 279));
		// The label position is in the button's local coordinates; a null font name is passed
		// along with size 20.
		languageLabel = CCLabel.makeLabel(LanguageUtile.getString("select_language"), null, 20);
		languageLabel.setPosition(CGPoint.make(72, 31));
		languageLabel.setColor(ccColor3B.ccc3(62, 29, 8));
		languageButton.addChild(languageLabel);
		lastButton.setPosition(CGPoint.make(336, 279));
		CCLabel lastLabel = CCLabel.makeLabel(LanguageUtile.getString("last"), null, 20);
		lastLabel.setPosition(CGPoint.make(72, 31));
		lastLabel.setColor(ccColor3B.ccc3(62, 29, 8));
		lastButton.addChild(lastLabel);
		bg.addChild(buttonMenu, 1);
	}

	public void gameLevel(Object sender) {
		Log.i("test", "test click");
		CCMenuItemImage ci = (CCMenuItemImage)sender;
		// Tags 1 to 3 are checked. Any other tag leaves the stored level unchanged, although the
		// scene still changes.
		if (ci.getTag() == 1) {
			// 保存游戏难度信息
			ModelMap.putGameLevel(ContextConfigure.PRIMARYLEVEL);
		} else if (ci.getTag() == 2) {
			ModelMap.putGameLevel(ContextConfigure.MIDDLELEVEL);
		} else if (ci.getTag() == 3) {
			ModelMap.putGameLevel(ContextConfigure.HIGHLEVEL);
		}
		
		((Main)CCDirector.sharedDirector().getActivity()).delThread();
		CCDirector.sharedDirector().replaceScene(SenceListScreen.scene());
	}
	
	public void getMore(Object sender) {
		// On API levels above ECLAIR_MR1 the activity's own view is added, posted to the UI thread
		// because views must be changed there. Older versions open the "more" string resource as a
		// URL in a viewer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			final Main act = (Main)CCDirector.sharedDirector().getActivity();
			Runnable action = new Runnable() {
				public void run() {
					act.addMoreView();
				}
			};
			act.runOnUiThread(action);
		} else {
			Activity act = CCDirector.sharedDirector().getActivity();
			Uri uri = Uri.parse(act.getResources().getString(R.string.more));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			act.startActivity(it);
		}
		
		// Only runs after a successful fetch. Saving the id marks it as seen, so a later fetch
		// returning the same id leaves the badge hidden.
		if (fetchedNewGameId != null) {
			((Main)CCDirector.sharedDirector().getActivity()).saveNewGameId(fetchedNewGameId);
			newGame.setVisible(false);
		}
		
	}
	
	public void getRate(Object sender) {
		Activity act = CCDirector.sharedDirector().getActivity();
		// Opens the rating URL from ContextConfigure in a viewer activity.
		Uri uri = Uri.parse(ContextConfigure.UPDATEAPPURL);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		act.startActivity(it);
	}
	
	Runnable newGameTask = new Runnable() {
		
		@Override
		public void run() {
			// The badge is shown only when the fetch returns non-null and differs from the
			// activity's saved id.
			String savedNewGameId = ((Main)CCDirector.sharedDirector().getActivity()).getNewGameId();
			fetchedNewGameId = getString("http://www.games.example/newgame?eventSubmit_getNowid");
			if (fetchedNewGameId != null) {
				if (!savedNewGameId.equals(fetchedNewGameId)) {
					newGame.setVisible(true);
				}
			}
		}
		
	};


	public void selectLanguage(Object sender) {
		// The language dialog is opened on the activity's UI thread.
		Runnable action = new Runnable() {
			public void run() {
				((Main)CCDirector.sharedDirector().getActivity()).dialog(Main.DIALOG_SELECT_LANGUAGE);
			}
		};
		
		CCDirector.sharedDirector().getActivity().runOnUiThread(action);
	
	}

	public void last(Object sender) {
		try {
			// 读取拼图完成信息表
			DBUtil db = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext());
			// Only the first record returned is used; a null or empty list makes the tap do
			// nothing.
			List<PuzzleComplete> tableList = db.getLastPuzzle();
			int senceid = 0;
			int level = 0;
			int speciestype = 0;
			String xml = "";
			String music = "";
			String title = "";
			String imagedisable = "";
			String zhandtwdub = "";
			
			if (tableList != null && tableList.size() > 0) {
				PuzzleComplete table = tableList.get(0);
				senceid = table.getSenceid();
				level = table.getLevel();
				speciestype = table.getSpeciestype();
				
				ModelMap.senceId = senceid;
				ModelMap.subSenceId = speciestype;
				
				InputStream inStream = CCDirector.sharedDirector().getActivity().getAssets().open("sences/sence" + senceid + ".xml");
				SenceItemList senList = DOMService.readSubSenceXml(inStream);
				List<SenceItem> spriteList = senList.getSubSenceSpriteList();
				
				// Copies music, title, xml and images from the item whose id matches the record.
				// If no item matches, these fields keep their empty-string starting values.
				for (int i = 0; i < spriteList.size(); i++) {
					SenceItem ss = spriteList.get(i);
					if (ss.getId() == speciestype) {
						music = ss.getMusic();
						title = ss.getTitle();
						xml = ss.getXml();
						imagedisable = ss.getImagedisable();
						zhandtwdub = ss.getZhandtwdub();
						break;
					}
				}
				
				// Builds the item with the scene's jpg as its picture, at a fixed position of
				// (165, 315).
				SenceItem sub = new SenceItem(speciestype, imagedisable, "sences/sence" + senceid + ".jpg", 165, 315, xml, music, title, zhandtwdub);
				
				// Marks the item as coming from the resume button.
				sub.setLast(true);
				
				// A stored level that matches none of the three constants leaves the current game
				// level unchanged.
				if (level == ContextConfigure.PRIMARYLEVEL) {
					ModelMap.putGameLevel(ContextConfigure.PRIMARYLEVEL);
				} else if (level == ContextConfigure.MIDDLELEVEL) {
					ModelMap.putGameLevel(ContextConfigure.MIDDLELEVEL);
				} else if (level == ContextConfigure.HIGHLEVEL) {
					ModelMap.putGameLevel(ContextConfigure.HIGHLEVEL);
				}
				
				((Main)CCDirector.sharedDirector().getActivity()).delThread();
				// 进入，拼图游戏场景
				CCDirector.sharedDirector().replaceScene(PuzzleScreen.scene(sub));
			}
		} catch (Exception e) {
			// Failures such as a missing asset or a database error are only logged.
			Log.e(getClass().getName(), "err", e);
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * connectivity service, no network info, or no connected entry.
	 */
	public static boolean isNetworkAvailable(Activity mActivity) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		Context context = mActivity.getApplicationContext();
		
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the response body on HTTP 200 and null on any other status or exception. The 1000 ms
	 * connect and socket timeouts limit how long a call can block.
	 */
	public static String getString(String url) {
		String result = null;
		try {

			HttpGet request = new HttpGet(url);
			HttpParams httpPar = new BasicHttpParams();// Http参数对象

			// 设定连接超时
			HttpConnectionParams.setConnectionTimeout(httpPar, 1000);

			// 设定请求超时
			HttpConnectionParams.setSoTimeout(httpPar, 1000);

			HttpClient httpClient = new DefaultHttpClient(httpPar);
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String str = EntityUtils.toString(response.getEntity());
				if (str != null) {
					result = str;
				}
			} else {
				Log.e("Connection", "Connection HttpResponse err!");
			}
		} catch (Exception e) {
			Log.e("Connection", "Connection err", e);
			return null;
		}
		return result;
	}
	
	@Override
	public void onExit() {
		// The superclass exit runs first; the thread is then interrupted and the reference dropped
		// so a later onExit does nothing.
		super.onExit();
		
		if (newGameThread != null) {
			newGameThread.interrupt();
			newGameThread = null;
		}
	}

}
