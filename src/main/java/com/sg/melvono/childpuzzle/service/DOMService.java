/*
 * Parses three kinds of XML asset streams with the standard DOM parser into the app's models: the
 * scene list into SlideItem objects, a sub-scene into a SenceItemList, and a puzzle into a
 * PuzzleItemList whose pieces carry textures cut from one highlight bitmap. Each method reads the
 * root, walks the matching elements, takes each direct child element's text by tag name, and keeps
 * an entry only when its required strings are non-empty. Each method closes the stream it was
 * given in finally, so callers cannot reuse it, and any parse error yields null rather than a
 * partial result.
 */
package com.sg.melvono.childpuzzle.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sg.melvono.childpuzzle.domain.PuzzleItem;
import com.sg.melvono.childpuzzle.domain.PuzzleItemList;
import com.sg.melvono.childpuzzle.domain.SenceItem;
import com.sg.melvono.childpuzzle.domain.SenceItemList;
import com.sg.melvono.childpuzzle.domain.SlideItem;
import com.sg.melvono.childpuzzle.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCTexture2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMService {

	/**
	 * 解析场景xml 返回 SlideItem的list，出错时返回null
	 */
	public static List<SlideItem> readParSenceXml(InputStream inStream) {
		try {
			List<SlideItem> parSenceList = new ArrayList<SlideItem>();
			DocumentBuilderFactory Db_Factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder Dbuilder = Db_Factory.newDocumentBuilder();
			Document document = Dbuilder.parse(inStream);
			Element rootElement = document.getDocumentElement();
			// getElementsByTagName matches sence elements at any depth under the root, in document
			// order, not only direct children.
			NodeList list = rootElement.getElementsByTagName("sence");
			for (int i = 0; i < list.getLength(); i++) {
				// A missing or non-numeric id attribute gives parseInt an empty or bad string, so
				// it throws and the whole method returns null.
				Element senceElement = (Element) list.item(i);
				// 提取 id
				int id = Integer.parseInt(senceElement.getAttribute("id"));

				String image = "";
				String xml = "";
				NodeList childnodes = senceElement.getChildNodes();
				// Only element children are examined, so text and whitespace nodes between them
				// are skipped. If a tag repeats, the last one wins.
				for (int j = 0; j < childnodes.getLength(); j++) {
					Node childNode = childnodes.item(j);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						if ("image".equals(childElement.getNodeName())) {
							// An empty image element has no first child, so getFirstChild() is
							// null and the resulting exception makes the method return null for
							// the whole file.
							image = childElement.getFirstChild()
									.getNodeValue();
						} else if ("xml".equals(childElement.getNodeName())) {
							xml = childElement.getFirstChild().getNodeValue();
						}
					}
				}
				// A sence lacking either image or xml is dropped silently, so the returned list
				// can be shorter than the number of sence elements, or empty.
				if (!image.equals("") && !xml.equals("")) {
					SlideItem ps = new SlideItem(id, image, xml);
					parSenceList.add(ps);
				}
			}
			return parSenceList;
		} catch (Exception e) {
			// Unlike readSubSenceXml, this path discards the exception without printing it.
			return null;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析子场景xml 返还 SenceItemList
	 */
	public static SenceItemList readSubSenceXml(InputStream inStream) {
		try {
			SenceItemList par = new SenceItemList();
			DocumentBuilderFactory Db_Factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder Dbuilder = Db_Factory.newDocumentBuilder();
			Document document = Dbuilder.parse(inStream);
			Element rootElement = document.getDocumentElement();
			// getAttribute returns an empty string, not null, when pic is absent, so the list's
			// pic may be empty.
			String pic = rootElement.getAttribute("pic");

			par.setPic(pic);

			NodeList list = rootElement.getElementsByTagName("items");
			for (int i = 0; i < list.getLength(); i++) {
				Element itemElement = (Element) list.item(i);
				// 提取 id
				int id = Integer.parseInt(itemElement.getAttribute("id"));

				String imagedisable = "";
				String imageenable = "";
				String xml = "";
				String music = "";
				String title = "";
				String zhandtwdub = "";
				// Missing x or y children leave the position at 0, 0; only the two image names are
				// required for an item to be kept.
				float x = 0;
				float y = 0;

				NodeList childnodes = itemElement.getChildNodes();
				for (int j = 0; j < childnodes.getLength(); j++) {
					Node childNode = childnodes.item(j);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						if ("imagedisable".equals(childElement.getNodeName())) {
							imagedisable = childElement.getFirstChild()
									.getNodeValue();
						} else if ("imageenable".equals(childElement
								.getNodeName())) {
							imageenable = childElement.getFirstChild()
									.getNodeValue();
						} else if ("x".equals(childElement.getNodeName())) {
							// Float.valueOf throws on non-numeric text, which also ends the whole
							// parse with null.
							x = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("y".equals(childElement.getNodeName())) {
							y = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("xml".equals(childElement.getNodeName())) {
							xml = childElement.getFirstChild().getNodeValue();
						} else if ("music".equals(childElement.getNodeName())) {
							music = childElement.getFirstChild().getNodeValue();
						}else if ("title".equals(childElement.getNodeName())) {
							title = childElement.getFirstChild().getNodeValue();
						}else if ("zhandtwdub".equals(childElement.getNodeName())) {
							zhandtwdub = childElement.getFirstChild().getNodeValue();
						}
					}
				}
				if (!imagedisable.equals("") && !imageenable.equals("")) {
					SenceItem ps = new SenceItem(id, imagedisable, imageenable,
							x, y, xml, music, title, zhandtwdub);
					par.addSubSenceSpriteList(ps);
				}
			}
			return par;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, since the try block returns par on success.
		return null;

	}

	/**
	 * 解析拼图xml 的InputStream 返回PuzzleItemList对象
	 */
	public static PuzzleItemList readPuzzleXml(InputStream inStream) {
		try {
			PuzzleItemList pz = new PuzzleItemList();
			DocumentBuilderFactory Db_Factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder Dbuilder = Db_Factory.newDocumentBuilder();
			Document document = Dbuilder.parse(inStream);
			Element rootElement = document.getDocumentElement();
			String pic = rootElement.getAttribute("pic");
			String piclight = rootElement.getAttribute("piclight");
			// Both x and y attributes are required: a missing one gives an empty string,
			// Float.valueOf throws, and the method returns null before any piece is read.
			float x = Float.valueOf(rootElement.getAttribute("x"));
			float y = Float.valueOf(rootElement.getAttribute("y"));

			pz.setPic(pic);
			pz.setPiclight(piclight);
			pz.setX(x);
			pz.setY(y);

			NodeList list = rootElement.getElementsByTagName("item");

			// 先读取piclight作为模板，后面将从此模板上copy
			InputStream is = CCDirector.sharedDirector().getActivity()
					.getAssets().open(piclight);
			Bitmap source = BitmapFactory.decodeStream(is);
			is.close();

			for (int i = 0; i < list.getLength(); i++) {
				Element itemElement = (Element) list.item(i);
				// 提取 id
				int id = Integer.parseInt(itemElement.getAttribute("id"));

				// fromX and fromY are stored in the PuzzleItem as given; only toX and toY feed the
				// texture offset.
				float fromX = 0;
				float fromY = 0;
				float toX = 0;
				float toY = 0;
				String image = "";

				NodeList childnodes = itemElement.getChildNodes();
				for (int j = 0; j < childnodes.getLength(); j++) {
					Node childNode = childnodes.item(j);
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						if ("fromX".equals(childElement.getNodeName())) {
							fromX = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("fromY".equals(childElement.getNodeName())) {
							fromY = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("toX".equals(childElement.getNodeName())) {
							toX = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("toY".equals(childElement.getNodeName())) {
							toY = Float.valueOf(childElement.getFirstChild()
									.getNodeValue());
						} else if ("image".equals(childElement.getNodeName())) {
							image = childElement.getFirstChild().getNodeValue();
						}
					}
				}
				// A piece without an image name is skipped, so its id gets no PuzzleItem.
				if (!image.equals("")) {
					// The offset into piclight is relative to the board origin (x, y), with y
					// reversed because bitmap rows count downward while cocos2d y counts upward.
					// For example, x=100, y=400, toX=160.7, toY=350 gives (60, 50), since the int cast
					// truncates.
					CCTexture2D texture = ImageUtil.copy(source, image,
							(int) (toX - x), (int) (y - toY));
					PuzzleItem ps = new PuzzleItem(id, fromX, fromY, toX, toY,
							texture);
					pz.addPuzzleSpriteList(ps);
				}
			}
			return pz;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
