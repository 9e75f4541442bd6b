/* Stand-in for the org.cocos2d engine: a texture, kept as a copy of its image. Nothing is uploaded. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;

public class CCTexture2D {
	private Bitmap image;
	private int width, height;

	public void initWithImage(Bitmap image) {
		this.image = image.copy(Bitmap.Config.ARGB_8888, false);
		width = image.getWidth();
		height = image.getHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
