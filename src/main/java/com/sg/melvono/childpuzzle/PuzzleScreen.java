/*
 * Runs one drag-and-drop picture puzzle as a cocos2d layer. The constructor reads the piece layout
 * for the current game level from an XML asset and places the pieces on the background. When the
 * sub-scene is marked as last, it restores each piece from the saved database rows. The touch
 * handlers pick the topmost unplaced piece, drag it, and either snap it onto its target or send it
 * back to its start. When every piece is placed, a scheduled chain of lastPic, tick and dub shows
 * the finished picture, plays its sounds and reveals the next button. back saves each piece's
 * state into ModelMap.tableList, and next opens the first sub-scene with no completion record.
 */
package com.sg.melvono.childpuzzle;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sg.melvono.childpuzzle.animal.Main;
import com.sg.melvono.childpuzzle.animal.R;
import com.sg.melvono.childpuzzle.domain.PuzzleComplete;
import com.sg.melvono.childpuzzle.domain.PuzzleItem;
import com.sg.melvono.childpuzzle.domain.PuzzleItemList;
import com.sg.melvono.childpuzzle.domain.SenceItem;
import com.sg.melvono.childpuzzle.domain.SenceItemList;
import com.sg.melvono.childpuzzle.service.DOMService;
import com.sg.melvono.childpuzzle.util.ContextConfigure;
import com.sg.melvono.childpuzzle.util.DBUtil;
import com.sg.melvono.childpuzzle.util.LanguageUtile;
import com.sg.melvono.childpuzzle.util.MathUtil;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemFont;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * 拼图游戏场景
 */
public class PuzzleScreen extends CCLayer implements Back {
	
	/**
	 * Piece being dragged; set in ccTouchesBegan, cleared in ccTouchesEnded, null when nothing is
	 * held.
	 */
	private PuzzleItem touchedSprite;
	
	/**
	 * bigpic is the base image at z 0 of bg under the pieces; it is hidden once the puzzle is
	 * complete.
	 */
	CCSprite bg, bigpic;
	CCMenuItem title;
	/**
	 * next stays hidden until dub runs; clickPicLight is the finished picture, kept transparent or
	 * hidden until lastPic fades it in.
	 */
	CCMenuItemImage next, clickPicLight;
	CCMenu picLightMenu;

	// 用于切换的精灵
	private List<PuzzleItem> puzzleSpriteList;
	/**
	 * Parsed puzzle definition; back rereads its piece list.
	 */
	public PuzzleItemList par;
	/**
	 * Count of pieces snapped into place, seeded with the restored count; completion is detected
	 * when it equals the number of pieces.
	 */
	private int picNum = 0;
	
	/**
	 * x and y hold the offset in bg space between the touch and the piece's position at touch
	 * start, so the piece keeps its grab point instead of jumping under the finger.
	 */
	private float x;
	private float y;
	
	/**
	 * Dub file name built in the constructor, e.g. imagedisable "cat.png" with code "CN" gives
	 * "cat_CN.ogg".
	 */
	private String charMusic;
	private SenceItem subSence;
	private CCMenu publicMenu;
	/**
	 * Zero-length array used only as the monitor for clickPic and clickTitle.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * Static players shared by every instance: created lazily in the constructor, recreated when
	 * start throws, released by closeMusic.
	 */
	private static MediaPlayer slidesuccess;
	private static MediaPlayer slidefail;
	
	/**
	 * False when the sub-scene's music is "none"; clickPic then plays nothing and returns 0.
	 */
	private boolean haveMusicFlag = false;
	
	// 创建场景
	public static CCScene scene(SenceItem subSence) {
		// Wraps a new layer in a scene scaled by Main.SCALE_X and Main.SCALE_Y.
		CCScene scene = CCScene.node_2();
		PuzzleScreen layer = new PuzzleScreen(subSence);
		scene.addChild(layer);
		
		scene.setScaleX(Main.SCALE_X);
		scene.setScaleY(Main.SCALE_Y);
		
		return scene;
	}
	
	/**
	 * Posted with runOnUiThread because Android views may only be changed on the UI thread; the
	 * constructor shows the ad and back hides it.
	 */
	Runnable showAdAction = new Runnable() {
		
		@Override
		public void run() {
			((Main)CCDirector.sharedDirector().getActivity()).adView.setVisibility(View.VISIBLE);
		}
	};
	
	Runnable hiddenAdAction = new Runnable() {
		
		@Override
		public void run() {
			((Main)CCDirector.sharedDirector().getActivity()).adView.setVisibility(View.INVISIBLE);
		}
	};
	
	public PuzzleScreen(SenceItem subSence) {
		super();

		// Reuses players already created by an earlier instance unless closeMusic has released
		// them.
		if (slidesuccess == null) {
			slidesuccess = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getBaseContext(),R.raw.slidesuccess);	
		} 
		if (slidefail == null) {
			slidefail = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getBaseContext(),R.raw.slidefail);
		}
		
		if (subSence.getMusic().equals("none")) {
			haveMusicFlag = false;
		} else {
			haveMusicFlag = true;
		}
		// Takes the part before the first dot, so the name must contain a dot.
		String chardub = subSence.getImagedisable().trim();
		int t = chardub.indexOf(".");
		String lanCode = LanguageUtile.lanCode();
		// Traditional Chinese falls back to the CN dub when the sub-scene's zhandtwdub is "true".
		if (lanCode.equals("TW")) {
			if (subSence.getZhandtwdub().equals("true"))
				lanCode = "CN";
		}
		chardub = chardub.substring(0, t);
		chardub = chardub + "_"+lanCode+".ogg";
		charMusic = chardub;
		
		CCDirector.sharedDirector().getActivity().runOnUiThread(showAdAction);
		this.subSence = subSence;
		setIsTouchEnabled(true);
		CGSize s = CCDirector.sharedDirector().winSize();
		
		// 初始化背景图片
		bg = CCSprite.sprite("images/bg.jpg");
		bg.setPosition(CGPoint.make(s.width / 2, s.height / 2));
		addChild(bg);

		CCMenuItemImage backItem = CCMenuItemImage.item(
				"images/back.png",
				"images/back.png",
				this,
				"backButton");
		backItem.setPosition(CGPoint.make(ContextConfigure.BACKCOORDINATE_X, ContextConfigure.BACKCOORDINATE_Y));
		

		CCLabel labelTitle = CCLabel.makeLabel(LanguageUtile.getString(subSence.getTitle()), null, 50);
		labelTitle.setColor(ccColor3B.ccc3(62, 29, 8));

		title = CCMenuItemFont.item(labelTitle,this,"clickTitle");
		title.setPosition(CGPoint.make(550f, 120f));
		title.setVisible(false);

		next = CCMenuItemImage.item("images/next.png", "images/next_down.png", this,"next");
		next.setPosition(CGPoint.make(700, 240));
		next.setVisible(false);
		
		// If the level matches none of the three, the path stays empty, opening the asset fails,
		// and the catch logs it, leaving par and the pieces unset.
		String xmlPath = "";
		
		if (ModelMap.getGameLevel() == ContextConfigure.PRIMARYLEVEL) {
			xmlPath = subSence.getXml() + File.separator + "primary" + File.separator +"primaryitem.xml";
		} else if (ModelMap.getGameLevel() == ContextConfigure.MIDDLELEVEL) {
			xmlPath = subSence.getXml() + File.separator + "middle" + File.separator +"middleitem.xml";
		} else if (ModelMap.getGameLevel() == ContextConfigure.HIGHLEVEL) {
			xmlPath = subSence.getXml() + File.separator + "high" + File.separator +"highitem.xml";
		}
		
		// 加载本场景所有图片
		try {
			// 上次保存的拼图进度
			List<PuzzleComplete> tableList  = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext()).getLastPuzzle();
			
			InputStream xml = CCDirector.sharedDirector().getActivity().getAssets().open(xmlPath);
			// 待选的精灵
			par = DOMService.readPuzzleXml(xml);
			puzzleSpriteList  = par.getPuzzleSpriteList();
			
			int lastCompleteNum = 0;
			
			// 如果存在上次遗留的拼图进度
			if (subSence.isLast()) {
				for (int i = 0;i<puzzleSpriteList.size();i++) {
					PuzzleItem ps = puzzleSpriteList.get(i);
					for (int j = 0;j<tableList.size();j++) {
						PuzzleComplete table = tableList.get(j);
						if (ps.getId() == table.getItemid()) {
							if (table.getComplete() == ContextConfigure.PUZZLESUCCESS) {
								lastCompleteNum++;
								ps.setPosition(CGPoint.make(ps.getToX(), ps.getToY()));
								ps.setRight(true);
							} else {
								ps.setPosition(CGPoint.make(ps.getFromX(), ps.getFromY()));
							}
							ps.setTag(ps.getId());
							// z starts at 1 so every piece sits above bigpic at 0.
							bg.addChild(ps,i + 1); // 放入背景
							break;
						}
					}
				}
				
			} else {
				for (int i = 0;i<puzzleSpriteList.size();i++) {
					PuzzleItem ps = puzzleSpriteList.get(i);
					ps.setPosition(CGPoint.make(ps.getFromX(), ps.getFromY()));
					ps.setTag(ps.getId());
					bg.addChild(ps,i + 1); // 放入背景
				}
			}
			
			// 拼图时的底图
			bigpic = CCSprite.sprite(par.getPic());
			bigpic.setPosition(CGPoint.make(par.getX(), par.getY()));
			// 完成后显示的大图
			clickPicLight = CCMenuItemImage.item(
					par.getPiclight(), par.getPiclight(), this, "clickPic");

			clickPicLight.setPosition(CGPoint.make(par.getX(), par.getY()));
			clickPicLight.setVisible(false);
			
			// 恢复上次进度时，若已全部完成则直接显示大图
			boolean picShowFlag = false;
			// All saved rows complete shows the finished picture at once, e.g. 6 rows with 6
			// complete gives 6 == 6.
			if (subSence.isLast()) {
				picNum = lastCompleteNum;
				if (lastCompleteNum == tableList.size()) {
					bigpic.setVisible(false);
					next.setVisible(true);
					title.setVisible(true);
					clickPicLight.setVisible(true);
					picShowFlag = true;
					reOrder(clickPicLight);
				} else {
					// Opacity 0 lets lastPic's fade-in start from transparent.
					clickPicLight.setOpacity(0);
					bigpic.setVisible(true);
				}
			} else {
				clickPicLight.setOpacity(0);
			}
			
			// bigpic is added only while the puzzle is unfinished.
			if (!picShowFlag)
				bg.addChild(bigpic, 0);// 0级最下面的图片
			
			this.publicMenu = CCMenu.menu(backItem, next, title, clickPicLight);
			// Menu at the origin, so item positions are in bg coordinates.
			publicMenu.setPosition(CGPoint.make(0, 0));
			bg.addChild(publicMenu);
		} catch (Exception e) {
			Log.e(getClass().getName(), "err", e);
		}
	}

	

	@Override
	public void registerWithTouchDispatcher() {
		System.out.println("ParallaxTest: registerWithTouchDispatcher");
		// Registers this layer with the touch dispatcher at priority 1.
		int priority = 1;
		CCTouchDispatcher.sharedDispatcher().addDelegate(this, priority);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		touchedSprite = getTouchSprite(event);
		// Only unplaced pieces can be grabbed; returning false when nothing is hit declines the
		// touch.
		if (null != touchedSprite && !touchedSprite.isRight()) {
			
			// Half-transparent while dragged; restored to 255 on snap or release.
			touchedSprite.setOpacity(130);
			CGPoint point = CGPoint.make(0, 0);
			CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(touchPoint);
			// The touch goes from view coordinates to GL, then into bg's node space, since the
			// pieces are bg's children.
			bg.convertToNodeSpace(touchLocation.x, touchLocation.y, point);//屏幕坐标转为游戏坐标
			x = point.x - touchedSprite.getPosition().x;
			y = point.y - touchedSprite.getPosition().y;
			reOrder(touchedSprite);
			return true;
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// A piece released without snapping plays the fail sound and returns to its start. A
		// snapped piece is already right, so it is skipped.
		if (null != touchedSprite && !touchedSprite.isRight()) {
			try {
				slidefail.start();
			} catch (Exception e) {
				// If start throws, the player is released and recreated for the next attempt, and
				// this sound is skipped.
				if (slidefail != null) {
					slidefail.release();
					slidefail = null;
				}
				slidefail = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getBaseContext(),R.raw.slidefail);
				Log.i(getClass().getName(), "slidefail", e);
			}
			touchedSprite.setOpacity(255);
			touchedSprite.setPosition(touchedSprite.getFromX(),touchedSprite.getFromY());
		}
		touchedSprite = null;
		x = 0;
		y = 0;
		// Forwards the release to publicMenu so its items still get it.
		return (this.publicMenu != null)? this.publicMenu.ccTouchesEnded(event):true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		if (null != touchedSprite && !touchedSprite.isRight()) {
			CGPoint point = CGPoint.make(0, 0);
			CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(touchPoint);
			bg.convertToNodeSpace(touchLocation.x, touchLocation.y, point);//屏幕坐标转为游戏坐标
			touchedSprite.setPosition(point.x - x, point.y - y);
			
			// 与目标位置距离小于阈值时吸附
			float dis = 10.0f;
			boolean near = Math.abs(touchedSprite.getPosition().x- touchedSprite.getToX()) < dis && 
			Math.abs(touchedSprite.getPosition().y - touchedSprite.getToY()) < dis;
			if (near) {

				touchedSprite.setOpacity(255);
				touchedSprite.setPosition(touchedSprite.getToX(),touchedSprite.getToY());
				touchedSprite.setRight(true);
				// At z 0 the placed piece can no longer be captured, since getTouchSprite only
				// takes pieces above z 0.
				bg.reorderChild(touchedSprite, 0);
				picNum++;
				
				try {
					slidesuccess.start();
				} catch (Exception e) {
					if (slidesuccess != null) {
						slidesuccess.release();
						slidesuccess=null;
					}
					slidesuccess = MediaPlayer.create(CCDirector.sharedDirector().getActivity().getBaseContext(),R.raw.slidesuccess);
					Log.i(getClass().getName(), "slidesuccess", e);
				}
				
				// Last piece placed: a completion row is inserted once per scene, level and
				// sub-scene, then lastPic runs after 0.2 s.
				if (picNum == puzzleSpriteList.size()) {// 游戏整体完成
					Log.i("puzzle", "Succe");
					DBUtil db = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext());
					boolean flag = db.getSpeciestypeIsExit(ModelMap.senceId, ModelMap.getGameLevel(), subSence.getId());
					if (!flag)
						db.insertSence(ModelMap.senceId, ModelMap.getGameLevel(),subSence.getId(), ContextConfigure.PUZZLESUCCESS);
					touchedSprite.runAction(CCSequence.actions(CCDelayTime.action_2(0.2f),CCCallFunc.action(this, "lastPic")));
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取精灵
	 * @param event
	 * @return
	 */
	public PuzzleItem getTouchSprite(MotionEvent event) {
		// Keeps the hit piece with the highest z; ties keep the earlier piece, and pieces at z 0
		// are never chosen, so the result is null when none qualifies.
		PuzzleItem captured = null;
		int z = 0;
		CGPoint point = CGPoint.make(0, 0);
		for (int i = 0;i<puzzleSpriteList.size();i++) {//所有精灵都判断是否被选中
			CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(touchPoint);
			PuzzleItem sprite = puzzleSpriteList.get(i);
			bg.convertToNodeSpace(touchLocation.x, touchLocation.y, point);
			if (sprite.getBoundingBox().contains(point.x, point.y)) {
				int temp = sprite.getZOrder();
				if (temp > z) {
					captured = sprite;
					z = temp;
				}
			}

		}
		return captured;
	}

	/**
	 * 置顶选中的图
	 * @param piece
	 */
	public void reOrder(PuzzleItem piece) {

		// Every piece above the chosen one drops one z step and the chosen one takes the highest
		// of those, e.g. with z 1,2,3,4 and 2 picked: 3 becomes 2, 4 becomes 3, and the picked
		// piece becomes 4.
		int zOrder = piece.getZOrder();
		int target = zOrder;
		int len = puzzleSpriteList.size();
		for (int i = 0; i < len; i++) {
			PuzzleItem c = puzzleSpriteList.get(i);
			int temp = c.getZOrder();
			if (temp > target) {
				zOrder = Math.max(zOrder, temp);
				bg.reorderChild(c, c.getZOrder() - 1);
			}
		}
		bg.reorderChild(piece, zOrder);
	}
	
	public void reOrder(CCMenuItemImage clickPicLight) {

		// Same scheme as the piece version, raising the finished picture above every piece.
		int zOrder = clickPicLight.getZOrder();
		int target = zOrder;
		int len = puzzleSpriteList.size();
		for (int i = 0; i < len; i++) {
			PuzzleItem c = puzzleSpriteList.get(i);
			int temp = c.getZOrder();
			if (temp > target) {
				zOrder = Math.max(zOrder, temp);
				bg.reorderChild(c, c.getZOrder() - 1);
			}
		}
		bg.reorderChild(clickPicLight, zOrder);
	}

	/**
	 * 大图音效
	 * @param sender
	 */
	public int clickPic(Object sender) {
		// Returns the duration from Main.picMusic, or 0 without music; lastPic uses it to time the
		// next step.
		int duration = 0;
		synchronized(lock) {
			
			if (haveMusicFlag)
				duration = ((Main)CCDirector.sharedDirector().getActivity()).picMusic(subSence.getMusic().trim());
		}
		
		return duration;
	}
	
	/**
	 * 标题音效
	 * @param sender
	 */
	public int clickTitle(Object sender) {
		// Returns the dub duration from Main.charMusic; tick uses it to time dub.
		int duration = 0;
		synchronized(lock) {
			duration = ((Main)CCDirector.sharedDirector().getActivity()).charMusic(charMusic);
		}
		return duration;
	}

	/**
	 * 下一个场景
	 * @param sender
	 */
	public void next(Object sender) {
		// Releases the players, loads this scene's sub-scene list and opens the first item with no
		// completion row for the scene and level. With none left, or an empty list, it calls back.
		closeMusic();
		DBUtil db = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext());
		List<PuzzleComplete> tableList = db.getSenceBySenceidAndLevl(ModelMap.senceId, ModelMap.getGameLevel());
		try {
			InputStream inStream = CCDirector.sharedDirector().getActivity().getAssets().open("sences/sence" + ModelMap.senceId + ".xml");
			SenceItemList subList = DOMService.readSubSenceXml(inStream);
			inStream.close();
			
			List<SenceItem> itemsList = subList.getSubSenceSpriteList();
			
			boolean flag = false;
			SenceItem item = null;
			for (int i = 0;i<itemsList.size();i++) {
				item = itemsList.get(i);
				// Stays true unless a completion row matches this item.
				flag = true;
				for (int j = 0;j<tableList.size();j++) {
					PuzzleComplete table = tableList.get(j);
					if (item.getId() == table.getSpeciestype()) {
						flag = false;
						break;
					}
				}
				
				if (flag)
					break;
			}
			
			if (flag) {
				ModelMap.subSenceId = item.getId();
				CCDirector.sharedDirector().replaceScene(PuzzleScreen.scene(item));
			} else {
				back();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void closeMusic() {
		if (slidesuccess != null) {
			slidesuccess.release();
			slidesuccess = null;
		}
		if (slidefail != null) {
			slidefail.release();
			slidefail = null;
		}
	}
	
	/**
	 * 退出按钮
	 * @param sender
	 */
	public void backButton(Object sender) {
		back();
	}

	@Override
	public void back() {
		// Hides the ad and releases the players, then records each piece as PUZZLESUCCESS or
		// PUZZLEFAIL under ModelMap.subSenceId before returning to GameSenceScreen.
		CCDirector.sharedDirector().getActivity().runOnUiThread(hiddenAdAction);
		closeMusic();
		puzzleSpriteList = par.getPuzzleSpriteList();
		
		ModelMap.tableList = new ArrayList<PuzzleComplete>();
		for (int i = 0;i<puzzleSpriteList.size();i++) {
			PuzzleComplete pc = new PuzzleComplete();
			pc.setSenceid(ModelMap.senceId);
			pc.setLevel(ModelMap.getGameLevel());
			pc.setSpeciestype(ModelMap.subSenceId);
			pc.setItemid(puzzleSpriteList.get(i).getId());
			pc.setComplete(puzzleSpriteList.get(i).isRight() ? ContextConfigure.PUZZLESUCCESS : ContextConfigure.PUZZLEFAIL);
			ModelMap.tableList.add(pc);
		}
		CCDirector.sharedDirector().replaceScene(GameSenceScreen.scene());
		
	}
	
	public void lastPic() {
		// Fades in the finished picture, fades out the pieces and plays the picture sound. tick is
		// scheduled 0.2 s plus the value MathUtil.div gives for the duration and 1000, with 200 ms
		// used when no sound played.
		clickPicLight.setVisible(true);
		clickPicLight.runAction(CCFadeIn.action_2(1f));
		bigpic.setVisible(false);
		for (int j = 0;j<puzzleSpriteList.size();j++) {
			puzzleSpriteList.get(j).runAction(CCFadeOut.action_2(1f));
		}
		int duration = clickPic(null);
		if (duration == 0) {
			duration = 200;
		}
		double delay = MathUtil.div(duration, 1000,2);
		
		schedule("tick",(float) (0.2 + delay));
	}
	
	public void tick(float dt) {
		// Unscheduled at once so it runs a single time; shows the title, plays the dub and times
		// dub the same way.
		unschedule("tick");
		title.setVisible(true);
		int duration = clickTitle(null);
		if (duration == 0) {
			duration = 200;
		}
		double delay = MathUtil.div(duration, 1000,2);
		schedule("dub",(float) (0.2 + delay));
	}
	
	public void dub(float dt) {
		// Runs once, reveals next and clears the last flag on this sub-scene object.
		unschedule("dub");
		next.setVisible(true);
		this.subSence.setLast(false);
	}
}
