/* Stand-in for the org.cocos2d engine: a sprite showing a texture or a sprite frame. Draws nothing. */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

public class CCSprite extends CCNode {
	private CCSpriteFrame displayedFrame;

	public static CCSprite sprite(String path) {
		return new CCSprite(path);
	}

	public static CCSprite sprite(CCSpriteFrame frame) {
		CCSprite s = new CCSprite(frame.texture);
		s.setDisplayFrame(frame);
		return s;
	}

	/**
	 * Every call decodes the asset again in this stub, while the engine's sprite takes its texture
	 * from a shared texture cache.
	 */
	public CCSprite(String path) {
		this(loadTexture(path));
	}

	public CCSprite(CCTexture2D texture) {
		setAnchorPoint(0.5f, 0.5f);
		setDisplayFrame(new CCSpriteFrame(texture,
				CGRect.make(0, 0, texture.getWidth(), texture.getHeight())));
	}

	/** Decodes an asset image; a missing or unreadable asset throws. */
	static CCTexture2D loadTexture(String path) {
		try {
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path);
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			if (image == null) {
				throw new IOException("cannot decode " + path);
			}
			CCTexture2D texture = new CCTexture2D();
			texture.initWithImage(image);
			image.recycle();
			return texture;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		displayedFrame = frame;
		contentSize.width = frame.rect.size.width;
		contentSize.height = frame.rect.size.height;
	}

	public CCSpriteFrame displayedFrame() {
		return displayedFrame;
	}

	/**
	 * In this stub the origin is always 0,0, while the engine returns the frame's rectangle within
	 * its texture.
	 */
	public CGRect getTextureRect() {
		return CGRect.make(0, 0, contentSize.width, contentSize.height);
	}
}
