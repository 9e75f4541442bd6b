/*
 * Shows a horizontally swipeable row of scene cards read from an XML asset and opens the tapped
 * one. The constructor lays the cards WIDTH apart in a parallax node stored as child tag 1, and
 * the touch handlers move that node. Began records the touched card, time and point. Moved drags
 * the node within clamped bounds and clears the card once the finger leaves it. Ended either
 * treats a short tap on the same card as a selection or snaps the row to a card and updates the
 * page label.
 */
package com.sg.melvono.childpuzzle;

import android.util.Log;
import android.view.MotionEvent;

import com.sg.melvono.childpuzzle.animal.Main;
import com.sg.melvono.childpuzzle.domain.SlideItem;
import com.sg.melvono.childpuzzle.service.DOMService;
import com.sg.melvono.childpuzzle.util.ContextConfigure;
import com.sg.melvono.childpuzzle.util.ModelMap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCParallaxNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class SenceListScreen extends CCLayer implements Back 
{			
	private CGPoint previousLocation = new CGPoint();
	private long previousTime=0;
	private float previousdiff=0;
	private CCSprite touchSprite;
	private CGPoint startposition=CGPoint.make(0.0f, 0.0f);
	private List<CCSprite> spriteList=new ArrayList<CCSprite>();  
	private CCSprite bg; 
	/**
	 * Horizontal spacing between card centres in node units; snapping targets are multiples of its
	 * negative.
	 */
	private int WIDTH=600;
	/**
	 * Pixel threshold both for what still counts as a tap and for what counts as a quick swipe.
	 */
	private int MIN_DIFF=20;
	/**
	 * One-based index of the card the row is snapped to, fed to formatNumber.
	 */
	private int currentSence=1;
	
	CCLabelAtlas dotLabel;
	/**
	 * Scales the whole scene, layer included, by the global scale factors.
	 */
	public static CCScene scene() 
	{
		CCScene result = CCScene.node();
		result.addChild(new SenceListScreen());
		result.setScaleX(Main.SCALE_X);
		result.setScaleY(Main.SCALE_Y);
		return result;
	}

	public SenceListScreen()
	{		
		setIsTouchEnabled( true );
		CGSize s = CCDirector.sharedDirector().winSize();
		bg = CCSprite.sprite("images/bg.jpg");
		bg.setPosition(CGPoint.make(s.width/2, s.height/2));		
		addChild(bg);
		
		// The selector string must match the backButton method name, which the menu item calls by
		// reflection.
		CCMenuItemImage backItem = CCMenuItemImage.item("images/back.png","images/back.png", this, "backButton");
		backItem.setPosition( CGPoint.make(ContextConfigure.BACKCOORDINATE_X, ContextConfigure.BACKCOORDINATE_Y) );
	    CCMenu menu = CCMenu.menu(backItem );
	    menu.setPosition(CGPoint.make(0, 0));
	    bg.addChild(menu);
	    CCParallaxNode parallaxNode = CCParallaxNode.node();  
	    InputStream inStream;
		try {
			// If opening or parsing fails, the error is only logged and spriteList keeps whatever
			// cards were added so far.
			inStream = CCDirector.sharedDirector().getActivity().getAssets().open("sences/sences.xml");
			List<SlideItem> parSenceList=DOMService.readParSenceXml(inStream);
			//add each sence to the parallax node, side by side
			for(int i=0;i<parSenceList.size();i++){
				SlideItem ps=parSenceList.get(i);
				// Tags start at 100 so they cannot collide with tag 1, which getChild(1) uses for
				// the parallax node.
				ps.setTag(i+100);
				spriteList.add(ps);
				// A ratio of 1.0 makes each card move exactly with the node, so card i sits at
				// WIDTH*i plus half the screen width.
				parallaxNode.addChild(ps, 1, 1.0f, 1.0f, WIDTH*i+(s.getWidth()/2), s.getHeight()/2);
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "err", e);
		}
	    
	    // Tag 1 is what every touch handler looks up with getChild(1).
	    addChild(parallaxNode,1,1);
	    dotLabel = CCLabelAtlas.label(formatNumber(1),
                "images/dotnumber.png", 21, 21, '0');
	    dotLabel.setPosition(400, 20);
	    bg.addChild(dotLabel);
	}
	
	/**
	 * Builds one digit per card, with the selected position showing its own number and the rest
	 * zeros. For example, 3 cards and number 2 give "020".
	 */
	private String formatNumber(int number){
		StringBuffer sf=new StringBuffer();
		for(int i=1;i<=spriteList.size();i++){
			if(number==i){
				sf.append(i);
			}else{
				sf.append(0);
			}
		}
		return sf.toString();
	}
	
	@Override
	public void registerWithTouchDispatcher()
	{
		System.out.println("ParallaxTest: registerWithTouchDispatcher");
	    CCTouchDispatcher.sharedDispatcher().addDelegate(this, 1);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{	
		touchSprite=getTouchSprite(event);
		CCNode node = getChild(1);
		// Stops any running snap animation so the drag starts from the node's current position.
		node.stopAllActions();
		
		previousTime=System.currentTimeMillis();		
		previousLocation.set(event.getX(), event.getY());
		startposition.set(event.getX(), event.getY());
		return true;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{	
		CGPoint diff = CGPoint.zero();
		// Only the x difference is used, so a release adds the distance since the last move to the
		// projected position.
		CGPoint prevLocation = CCDirector.sharedDirector().convertToGL(previousLocation);
		CGPoint endLocation = CGPoint.make(event.getX(), event.getY());
		CCNode node = getChild(1);
		CGPoint startPoint= CCDirector.sharedDirector().convertToGL(startposition);
		CGPoint endPoint=CCDirector.sharedDirector().convertToGL(endLocation);
		diff.x = (endLocation.x - prevLocation.x);
		diff.y = 0;
		
		if(touchSprite!=null){
			SlideItem sprite=getTouchSprite(event);
			
			// A tap needs the release on the same card it began on and a movement under MIN_DIFF
			// on both axes. A "none" xml keeps the previous ModelMap.senceId before the scene
			// switches.
			if(sprite!=null&&sprite.equals(touchSprite)&&Math.abs(startPoint.x-endPoint.x)<MIN_DIFF&&Math.abs(startPoint.y-endPoint.y)<MIN_DIFF){
				if(!sprite.getXml().equals("none")){
					ModelMap.senceId=sprite.getId();
				}
				CCDirector.sharedDirector().replaceScene(GameSenceScreen.scene());
				return true;
			}
		}
		touchSprite=null;
		// tmp is the projected row position; the node itself is not moved here.
		CGPoint tmp=CGPoint.ccpAdd(node.getPosition(), diff);
		//snap to the nearest sence, or to the next one on a quick swipe
		for(int i=0;i<spriteList.size();i++){
			// Finds the card slot i whose span (-WIDTH*(i+1), -WIDTH*i) holds tmp.x. A position
			// right of 0 matches i = 0 at once.
			if((tmp.x<WIDTH*i*-1&&tmp.x>WIDTH*(i+1)*-1)||tmp.x>0){
				// previousTime is reset on every move, so this measures time since the last drag
				// step, not since the touch began.
				long time=System.currentTimeMillis()-previousTime;
				if(time<100L&&endPoint.x - startPoint.x<MIN_DIFF*-1&&i<spriteList.size()-1){
					CCIntervalAction go = CCMoveTo.action(0.2f, CGPoint.make(WIDTH * (i+1) * -1, 0));
					node.runAction(go);
					currentSence=i+2;
					
				}else if(time<100L&&endPoint.x-startPoint.x>MIN_DIFF&&i>=0){
					CCIntervalAction go = CCMoveTo.action(0.2f, CGPoint.make(WIDTH * i * -1, 0));
					node.runAction(go);
					currentSence=i+1;
				}
				else{	
					// Snaps to the nearer edge of the slot. For example, tmp.x = -700 lies in slot
					// 1 and is above -900, so tempx = 100 moves the row to -600 in 0.05 s and
					// currentSence becomes 2.
					if(tmp.x>WIDTH * i * -1-WIDTH/2){
						float tempx=(tmp.x+WIDTH * i) * -1;
						CCIntervalAction go = CCMoveBy.action(0.3f*Math.abs(tempx)/WIDTH, CGPoint.make(tempx, 0));
						node.runAction(go);
						currentSence=i+1;
					}else{
						float tempx=(tmp.x+WIDTH * (i+1)) * -1;
						CCIntervalAction go = CCMoveBy.action(0.3f*Math.abs(tempx)/WIDTH, CGPoint.make(tempx, 0));
						node.runAction(go);
						currentSence=i+2;
					}
				}
				dotLabel.setString(formatNumber(currentSence));	
				break;
			}			
		}		
		// Clearing the time keeps the next release from reading an old move as a quick swipe.
		previousTime=0;
		return true;
	}
	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{	
		return false;
	}
	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{	
		// Drops the tap candidate as soon as the finger leaves the card it started on.
		if(touchSprite!=null){
			CCSprite sprite=getTouchSprite(event);
			if(sprite==null){
				touchSprite=null;
			}else if(!sprite.equals(touchSprite)){
				touchSprite=null;
			}
		}		
		
		CGPoint diff = CGPoint.zero();
		previousTime=System.currentTimeMillis();	
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());
		CGPoint location = CCDirector.sharedDirector().convertToGL(touchLocation);
		CGPoint prevLocation = CCDirector.sharedDirector().convertToGL(previousLocation);
		
		// Both points go into bg space so the drag distance matches the node's own units.
		bg.convertToNodeSpace(location.x, location.y, location);
		bg.convertToNodeSpace(prevLocation.x, prevLocation.y, prevLocation);
		diff.x = (location.x - prevLocation.x);
		diff.y = 0;
		CCNode node = getChild(1);
		CGPoint tmp=CGPoint.ccpAdd(node.getPosition(), diff);
		//move sences between min and max
		if(tmp.x<(spriteList.size()-1)*-1*WIDTH){
			if(tmp.x<(spriteList.size()-1)*-1*WIDTH-20){
				node.setPosition((spriteList.size()-1)*WIDTH*-1-20, node.getPosition().y);
			}else{
				node.setPosition(CGPoint.ccpAdd(node.getPosition(), diff));
			}
		}else if(tmp.x>0){
			if(tmp.x>20){
				node.setPosition(20, node.getPosition().y);
			}else{
				node.setPosition(CGPoint.ccpAdd(node.getPosition(), diff));
			}
		}else{
			node.setPosition(CGPoint.ccpAdd(node.getPosition(), diff));
		}
		
		previousdiff=diff.x;
		// Stores the raw screen point, which ccTouchesBegan also stores, so every later conversion
		// starts from screen coordinates.
		previousLocation = touchLocation;
		return true;
	}
	//get sence sprite from touch position
	public SlideItem getTouchSprite(MotionEvent event){
		SlideItem touchedSprite=null;
		CCNode node = getChild(1);
		
		CGPoint local = CGPoint.make(0, 0);
		CGPoint pos = null;
		CGPoint pnt = null;
		CGSize size = null;
		
		for(int i=0;i<spriteList.size();i++){
			
	        CGRect rect = CGRect.make(0, 0, 0, 0);
	        CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());
			CGPoint location = CCDirector.sharedDirector().convertToGL(touchLocation);// screen to GL coordinate
	        
	        SlideItem sprite=(SlideItem) spriteList.get(i);
			bg.convertToNodeSpace(location.x, location.y, local);
			//all sences share the first one's position, anchor and size
	        if(i==0){
	        	CGPoint pos1=sprite.getPositionRef();
		        pos=CGPoint.make(0,0);  // position
				bg.convertToNodeSpace(pos1.x, pos1.y, pos);
		        pnt=sprite.getAnchorPointRef();
		        size=sprite.getContentSizeRef();
	        }
			rect.set((i*WIDTH) + pos.x - size.width * pnt.x, pos.y - size.height * pnt.y, size.width, size.height);

			// Subtracting the node position maps the touch from bg space into the scrolled row's
			// space.
			if ( rect.contains(node.getPosition().x*-1+local.x, node.getPosition().y*-1+local.y) ) {
				touchedSprite=sprite;
				break;
			}
		}
		return  touchedSprite;
	}
	public void backButton(Object sender) {
		Log.i("test", "test click");
		back();
	}
	@Override
	public void back() {
		CCDirector.sharedDirector().replaceScene(GameStartScreen.scene());
	}
}
