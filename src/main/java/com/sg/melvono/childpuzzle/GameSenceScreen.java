/*
 * Shows the puzzle picker for the scene held in ModelMap.senceId. It parses that scene's XML asset
 * into a background picture and a list of items. Each item becomes a menu button that uses its
 * enabled image if the database has a completion record for it at the current game level, and its
 * disabled image otherwise. A tap resolves the button's tag back to the item and opens a puzzle
 * for it. The refresh button deletes the scene's completion records for the level and rebuilds
 * this screen, and the back button returns to the scene list.
 */
package com.sg.melvono.childpuzzle;

import android.util.Log;

import com.sg.melvono.childpuzzle.animal.Main;
import com.sg.melvono.childpuzzle.domain.PuzzleComplete;
import com.sg.melvono.childpuzzle.domain.SenceItem;
import com.sg.melvono.childpuzzle.domain.SenceItemList;
import com.sg.melvono.childpuzzle.service.DOMService;
import com.sg.melvono.childpuzzle.util.ContextConfigure;
import com.sg.melvono.childpuzzle.util.DBUtil;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * 选择拼图模块.
 */
public class GameSenceScreen extends CCLayer implements Back {

	/**
	 * Background sprite added with tag 1; every menu on this screen is its child.
	 */
	CCSprite bg;
	List<CCSprite> item = new ArrayList<CCSprite>();
	
	/**
	 * Items parsed from the XML, kept so getSubObject can resolve taps; it stays null if the
	 * constructor fails before assigning it.
	 */
	private List<SenceItem> spriteList;
	/**
	 * Completion records for the current scene and level; freshSence checks it to decide whether
	 * anything needs clearing.
	 */
	List<PuzzleComplete> tableList;
	
	public GameSenceScreen() {
		setIsTouchEnabled(true);
		
		// Any exception, such as a missing asset, is only logged, leaving the layer partly built.
		try {
			// 读取拼图资源信息
			InputStream inStream = CCDirector.sharedDirector().getActivity().getAssets()
					.open("sences/sence" + ModelMap.senceId + ".xml");
			// The asset name comes from senceId; for example, senceId 3 opens sences/sence3.xml.
			SenceItemList parsub = DOMService.readSubSenceXml(inStream);
			
			CGSize s = CCDirector.sharedDirector().winSize();
			bg = CCSprite.sprite(parsub.getPic());
			bg.setPosition(CGPoint.make(s.width / 2, s.height / 2));
			addChild(bg, 0, 1);
			
			CCMenuItemImage back = CCMenuItemImage.item("images/back.png", "images/back.png", this, "backButton");
			back.setPosition(CGPoint.make(ContextConfigure.BACKCOORDINATE_X, ContextConfigure.BACKCOORDINATE_Y));
			CCMenuItemImage freshSence = CCMenuItemImage.item("images/fresh_sence.png", "images/fresh_sence.png", this, "freshSence");
			freshSence.setPosition(CGPoint.make(ContextConfigure.FRESHCOORDINATE_X, ContextConfigure.FRESHCOORDINATE_Y));
			CCMenu backMenu = CCMenu.menu(back, freshSence);
			// A menu at the origin makes the item positions read as bg coordinates.
			backMenu.setPosition(CGPoint.make(0f, 0f));
			bg.addChild(backMenu);
			
			spriteList = parsub.getSubSenceSpriteList();
			
			// 读取拼图完成信息表
			DBUtil db = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext());
			tableList = db.getSenceBySenceidAndLevl(ModelMap.senceId, ModelMap.getGameLevel());
			
			// 添加文件场景
			for (int i = 0; i < spriteList.size(); i++) {
				boolean flag = false;
				String changePic = "";
				SenceItem ss = spriteList.get(i);
				
				// Linear scan: an item counts as completed when its id equals a record's
				// speciestype.
				for (int j = 0; j < tableList.size(); j++) {
					PuzzleComplete table = tableList.get(j);
					if (ss.getId() == table.getSpeciestype()) {
						flag = true;
						break;
					}
				}
				
				if (flag) {
					changePic = ss.getImageenable();
				} else {
					changePic = ss.getImagedisable();
				}
				
				// The same picture serves as the normal and the selected image; a tap calls
				// inSenceSmallPic.
				CCMenuItemImage pic = CCMenuItemImage.item(changePic, changePic, this, "inSenceSmallPic");
				// The tag carries the item id so the tap handler can find the item again.
				pic.setTag(ss.getId());
				pic.setPosition(CGPoint.make(ss.getX(), ss.getY()));
				CCMenu menu = CCMenu.menu(pic);
				menu.setPosition(CGPoint.make(0f, 0f));
				bg.addChild(menu);
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "err", e);
		}
	}

	/**
	 * Scaling is applied to the whole scene rather than to the layer.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node_2();
		GameSenceScreen running = new GameSenceScreen();
		
		scene.addChild(running);
		
		scene.setScaleX(Main.SCALE_X);
		scene.setScaleY(Main.SCALE_Y);
		
		return scene;
	}
	
	/**
	 * 进入拼图资源.
	 * @param sender
	 */
	public void inSenceSmallPic(Object sender) {
		Log.i("test", "test click");
		// The sender is the tapped button, whose tag was set to the item id.
		CCMenuItemImage ci = (CCMenuItemImage)sender;
		SenceItem si = getSubObject(ci.getTag());
		if (si != null) {
			// The chosen item id is stored in ModelMap before switching scenes.
			ModelMap.subSenceId = si.getId();
			// 进入，拼图游戏场景
			CCDirector.sharedDirector().replaceScene(PuzzleScreen.scene(si));
		} else {
			Log.i(getClass().getName(), "inSenceSmallPic err");
		}
	}
	
	/**
	 * 获取拼图资源对象.
	 * @param tag
	 * @return
	 */
	public SenceItem getSubObject(int tag) {
		// Returns the first item with a matching id. Resetting ss after each miss makes a full
		// scan without a match return null.
		SenceItem ss = null;
		for (int i = 0; i < spriteList.size(); i++) {
			ss = spriteList.get(i);
			if (ss.getId() == tag) {
				break;
			}
			ss = null;
		}
		
		return ss;
	}

	/**
	 * 重新拼图选择模块.
	 * @param sender
	 */
	public void freshSence(Object sender) {
		// Acts only when at least one completion record exists; otherwise the tap does nothing.
		if (tableList != null && tableList.size() > 0) {
			// 读取拼图完成信息表
			DBUtil db = new DBUtil(CCDirector.sharedDirector().getActivity().getBaseContext());
			db.delSenceBySenceidAndLevl(ModelMap.senceId, ModelMap.getGameLevel());
			
			// 返回游戏选择模块场景
			CCDirector.sharedDirector().replaceScene(GameSenceScreen.scene());
		}
	}

	/**
	 * Menu callback that delegates to back().
	 */
	public void backButton(Object sender) {
		// 返回父页面
		back();
	}
	
	@Override
	public void back() {
		CCDirector.sharedDirector().replaceScene(SenceListScreen.scene());
	}

}
