/*
 * Turns asset bitmaps into cocos2d textures or JPEG files by rewriting pixels. copy fills a shape
 * mask's red pixels from a source bitmap. The TransparentJpg overloads clear pixels that match one
 * ARGB color, found in the image itself or in a mask. compositePicture crops one asset, draws
 * another over it and saves the result. Every asset is opened through the shared director's
 * activity.
 */
package com.sg.melvono.childpuzzle.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCTexture2D;

/**
 * 抠图工具类
 */
public class ImageUtil {

	/**
	 * The texture has the shape's size. x and y move the shape's center away from the source's
	 * center, and shape pixels that are not red keep their own color.
	 */
	public static CCTexture2D copy(Bitmap source,String shape,int x,int y){
		CCTexture2D texture = new CCTexture2D();
		Bitmap dis = null;
		try{
			AssetManager am = CCDirector.sharedDirector()
	        .getActivity().getAssets();
			InputStream is = am.open(shape);
			dis = BitmapFactory.decodeStream(is);
			is.close();
			int h = dis.getHeight();
			int w = dis.getWidth();
			int size = h*w;
			int[] pixels = new int[size];
			dis.getPixels(pixels, 0, w, 0, 0, w, h);

			// Top-left corner of the shape inside source: a 320-wide source, a 100-wide shape and
			// x = 10 give _x = 160 + 10 - 50 = 120.
			int _x = source.getWidth()/2 + x - dis.getWidth()/2;
			int _y = source.getHeight()/2 + y - dis.getHeight()/2;
			
			int[] pixels1 = new int[size];
			// Cut to what remains of source past the corner, so _x = 260 in a 320-wide source
			// gives w1 = 60.
			int w1 = w > (source.getWidth()-_x)?(source.getWidth()-_x):w;
			int h1 = h > (source.getHeight()-_y)?(source.getHeight()-_y):h;
			
			// A stride of w keeps each source row aligned with the same row in the shape's pixel
			// array. Where _x or _y is negative, the part of the shape outside source is skipped, so
			// it stays empty like the part right of or below source.
			int left = _x < 0?-_x:0;
			int top = _y < 0?-_y:0;
			source.getPixels(pixels1, top*w + left, w, _x < 0?0:_x, _y < 0?0:_y, w1 - left, h1 - top);

			// Pure red in the shape takes the source pixel; darker red shades it
			for(int i = 0;i < pixels.length;i++){
				int r = Color.red(pixels[i]);
				int g = Color.green(pixels[i]);
				int b = Color.blue(pixels[i]);
				
				if(r == 255 && g == 0 && b ==0){
					pixels[i] = pixels1[i];
				}else if(r > 0 && g == 0 && b == 0){
					// Integer scaling by r/255 with alpha forced opaque, so r = 128 turns a
					// channel of 200 into 100.
					pixels[i] = Color.argb(255, Color.red(pixels1[i])*r/255,
							Color.green(pixels1[i])*r/255,Color.blue(pixels1[i])*r/255);
				}
			}
			Bitmap.Config config = dis.getConfig();  
			dis = Bitmap.createBitmap(pixels, w,h, config);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		texture.initWithImage(dis);
		dis.recycle();
		return texture;
	}
	
	/**
	 * color is compared with the whole ARGB int, alpha included. The output is ARGB_8888, so the
	 * cleared pixels stay transparent even for an asset without alpha.
	 */
	public static CCTexture2D TransparentJpg(String image,int color){
		CCTexture2D texture = null;
		Bitmap dis = null;
		try {
			texture = new CCTexture2D();
			InputStream is = CCDirector.sharedDirector().getActivity().
				getAssets().open(image);
			dis = BitmapFactory.decodeStream(is);
			is.close();
			int height = dis.getHeight();
			int width = dis.getWidth();
			int count = height*width;
			int[] pixels = new int[count];
			dis.getPixels(pixels, 0, width, 0, 0, width, height);
			for(int i = 0;i < pixels.length;i++){
				int tColor = Color.argb(0, 0, 0, 0);
				if(pixels[i] == color){
					pixels[i] = tColor;
				}
			}
			dis = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		texture.initWithImage(dis);
		
		return texture;
	}
	
	/**
	 * Works like the other overload, but each pixel is tested in mask. mask is read at the image's
	 * size, so it must be at least that large.
	 */
	public static CCTexture2D TransparentJpg(String image,String mask,int color){
		CCTexture2D texture = null;
		Bitmap dis = null;
		try {
			texture = new CCTexture2D();
			InputStream is = CCDirector.sharedDirector().getActivity().
				getAssets().open(image);
			dis = BitmapFactory.decodeStream(is);
			is.close();
			
			InputStream is1 = CCDirector.sharedDirector().getActivity().
			getAssets().open(mask);
			Bitmap maskImage = BitmapFactory.decodeStream(is1);
			is1.close();
			
			int height = dis.getHeight();
			int width = dis.getWidth();
			int count = height*width;
			int[] pixels = new int[count];
			dis.getPixels(pixels, 0, width, 0, 0, width, height);
			
			int[] pixels1 = new int[count];
			maskImage.getPixels(pixels1, 0, width, 0, 0, width, height);
			
			for(int i = 0;i < pixels.length;i++){
				int tColor = Color.argb(0, 0, 0, 0);
				if(pixels1[i] == color){
					pixels[i] = tColor;
				}
			}
			dis = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		texture.initWithImage(dis);
		
		return texture;
	}
	
	/**
	 * A source2-sized region of source1 fills the canvas, centered on (x, 480 - y) so that y
	 * counts up from the bottom of a 480-pixel height. source2 is then drawn over it at (x1, y1).
	 * For example, x = 200, y = 300 and a 100 by 80 source2 give the region 150, 140, 250, 220.
	 */
	public static void compositePicture(String source1,int x, int y,String source2,int x1,int y1,String dis){

		try {
			InputStream is = CCDirector.sharedDirector().getActivity().
				getAssets().open(source1);
			Bitmap s1 = BitmapFactory.decodeStream(is);
			is.close();
			
			InputStream is1 = CCDirector.sharedDirector().getActivity().
			getAssets().open(source2.replace(".jpg", ".png"));
			Bitmap s2 = BitmapFactory.decodeStream(is1);
			is1.close();
			
			int w = s2.getWidth();
			int h = s2.getHeight();
			
			File file = new File(dis);
			File file1 = new File(file.getParent());
			
			if (!file.exists()){
				file1.mkdirs();
			}
			
			Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb);
			
			cv.drawBitmap(s1, 
					new Rect(x-s2.getWidth()/2,480-y-s2.getHeight()/2,
							x-s2.getWidth()/2+s2.getWidth(),
							480-y-s2.getHeight()/2+s2.getHeight()), 
							new Rect(0,0,s2.getWidth(),s2.getHeight()),
							new Paint());
			cv.drawBitmap(s2, x1, y1, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			
			// Saved at JPEG quality 60 to dis, with .png changed to .jpg.
			OutputStream save1 = new FileOutputStream(dis.replace(".png", ".jpg"));
			newb.compress(Bitmap.CompressFormat.JPEG, 60,save1);
			save1.flush();
			save1.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
