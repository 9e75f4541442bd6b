/* Stand-in for the org.cocos2d engine: a text label, sized by measuring the text. Draws nothing. */
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.ccColor3B;

public class CCLabel extends CCNode {
	private final String text;

	private CCLabel(String text, String fontName, float size) {
		this.text = text;
		setAnchorPoint(0.5f, 0.5f);
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		contentSize.width = paint.measureText(text);
		contentSize.height = fm.descent - fm.ascent;
	}

	public static CCLabel makeLabel(String text, String fontName, float size) {
		return new CCLabel(text, fontName, size);
	}

	/** Nothing is drawn, so the colour is not kept. */
	public void setColor(ccColor3B color) {
	}
}
