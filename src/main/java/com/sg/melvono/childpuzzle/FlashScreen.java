/*
 * Builds the splash scene: a black layer holding a centered, scaled background, with a logo and an
 * animated bear sprite attached to it. Both the logo and the bear start above the top edge and
 * drop into place. The language string resource decides which logo image and which coordinates are
 * used. The bear eases in after a half-second delay while a frame loop plays on it. A five-second
 * scheduled callback then swaps in the start screen and unschedules itself, so the swap happens
 * once.
 */
package com.sg.melvono.childpuzzle;

import com.sg.melvono.childpuzzle.animal.Main;
import com.sg.melvono.childpuzzle.animal.R;

import org.cocos2d.actions.ease.CCEaseElasticIn;
import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * 启动页.
 */
public class FlashScreen extends CCColorLayer {

	/**
	 * Wraps a new splash layer in a fresh scene so it can be handed to the director.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node_2();
		FlashScreen running = new FlashScreen();
		scene.addChild(running);
		
		return scene;
	}
	
	public FlashScreen() {
		// Opaque black fill that shows wherever the background image does not cover.
		super(ccColor4B.ccc4(0, 0, 0, 255));
		
		CGSize s = CCDirector.sharedDirector().winSize();
		CCSprite bg = CCSprite.sprite("images/no.png");
		bg.setPosition(CGPoint.make(s.width / 2, s.height / 2));
		// The logo and bear are added as children of bg, so their coordinates are in the unscaled
		// layout and get scaled along with it.
		bg.setScaleX(Main.SCALE_X);
		bg.setScaleY(Main.SCALE_Y);
		addChild(bg);
		
		// 加载宝宝动画帧
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		// The frames must be registered before getSpriteFrame("bear01.png") and the animation loop
		// below look them up by name.
		cache.addSpriteFrames("images/bear.plist");
		
		CCSprite logo = null;
		// Any language value ending in "cn" picks the Chinese logo landing at x=239; every other
		// value gets the English logo at x=236.
		if (CCDirector.sharedDirector().getActivity().getString(R.string.language).endsWith("cn")) {
			logo = CCSprite.sprite("images/logo_cn.png");
			logo.setAnchorPoint(0, 1);
			// With a top-left anchor, a y of supposed height plus the sprite height puts the whole
			// logo above the top edge. It then moves to y=350 over one second with elastic in-out
			// easing.
			logo.setPosition(CGPoint.make(239, Main.SUPPOSED_WIN_HEIGHT + logo.getContentSize().height));
			CCMoveTo move = CCMoveTo.action(1, CGPoint.make(239, 350));
			CCEaseElasticInOut easeLogo = CCEaseElasticInOut.action_2(move);
			logo.runAction(easeLogo);
		} else {
			logo = CCSprite.sprite("images/logo_en.png");
			logo.setAnchorPoint(0, 1);
			logo.setPosition(CGPoint.make(236, Main.SUPPOSED_WIN_HEIGHT + logo.getContentSize().height));
			CCMoveTo move = CCMoveTo.action(1, CGPoint.make(236, 350));
			CCEaseElasticInOut easeLogo = CCEaseElasticInOut.action_2(move);
			logo.runAction(easeLogo);
		}
		
		bg.addChild(logo);
		
		CCSprite baby = CCSprite.sprite(cache.getSpriteFrame("bear01.png"));
		bg.addChild(baby);
		baby.setAnchorPoint(0, 1);
		if (CCDirector.sharedDirector().getActivity().getString(R.string.language).endsWith("cn")) {
			baby.setPosition(CGPoint.make(367, Main.SUPPOSED_WIN_HEIGHT + baby.getContentSize().height));
			CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.make(367, 376));
			CCEaseElasticIn easeBaby = CCEaseElasticIn.action_2(move);
			// A 0.5 s delay followed by a 0.5 s elastic drop lands the bear about one second after
			// start, when the logo's move also ends.
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_2(0.5f), easeBaby);
			baby.runAction(sequence);
		} else {
			baby.setPosition(CGPoint.make(280, Main.SUPPOSED_WIN_HEIGHT + baby.getContentSize().height));
			CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.make(280, 385));
			CCEaseElasticIn easeBaby = CCEaseElasticIn.action_2(move);
			CCSequence sequence = CCSequence.actions(CCDelayTime.action_2(0.5f), easeBaby);
			baby.runAction(sequence);
		}
		
		// 轮询表情动画帧
		CCAnimation anim = CCAnimation.animation("run", 0.1f);
		
		// Frames 12..30 and then 1..11 give 30 frames in all; %02d yields names such as bear12.png
		// and bear01.png.
		for (int i = 12; i <= 30; i++) {
			anim.addFrame(cache.getSpriteFrame(String.format("%s%02d.png", "bear", i)));
		}
		for (int i = 1; i <= 11; i++) {
			anim.addFrame(cache.getSpriteFrame(String.format("%s%02d.png", "bear", i)));
		}
		
		// Spreads the 30 frames over six seconds; the true flag returns the sprite to its original
		// frame at the end. This sequence runs alongside the drop sequence on the same sprite.
		CCAnimate run = CCAnimate.action(6.0f, anim, true);
		CCSequence sequence = CCSequence.actions(CCDelayTime.action_2(0.5f), run);
		baby.runAction(sequence);
		
		// Fires five seconds after construction, before the 6.5 s frame sequence ends.
		schedule("changeScreen", 5.0f);
	}

	public void changeScreen(float dt) {
		// 切换屏幕至游戏启动页面
		CCDirector.sharedDirector().replaceScene(GameStartScreen.scene());
		// Scheduled callbacks repeat at their interval, so unscheduling stops a second scene
		// replacement.
		unschedule("changeScreen");
	}

}
