/* Stand-in for the org.cocos2d engine: sprite frames read from XML property lists. */
package org.cocos2d.nodes;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache cache = new CCSpriteFrameCache();
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return cache;
	}

	/** Reads the plist's frames ({{x,y},{w,h}} on the texture named by metadata/textureFileName, beside it). */
	public void addSpriteFrames(String plist) {
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(plist);
			Element root = firstElement(db.parse(in).getDocumentElement().getFirstChild());
			in.close();
			HashMap<String, Element> top = dict(root);
			String textureName = dict(top.get("metadata")).get("textureFileName").getTextContent();
			int slash = plist.lastIndexOf('/');
			CCTexture2D texture = CCSprite.loadTexture(plist.substring(0, slash + 1) + textureName);
			HashMap<String, Element> list = dict(top.get("frames"));
			// Of each frame, this stub reads only the "frame" rectangle; it ignores the offset and
			// rotation entries that the engine's cache applies.
			for (String name : list.keySet()) {
				String[] n = dict(list.get(name)).get("frame").getTextContent()
						.replaceAll("[{}\\s]", "").split(",");
				frames.put(name, new CCSpriteFrame(texture, CGRect.make(Float.parseFloat(n[0]),
						Float.parseFloat(n[1]), Float.parseFloat(n[2]), Float.parseFloat(n[3]))));
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + plist, e);
		}
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	/** A plist dict: each key to the element after it. */
	private static HashMap<String, Element> dict(Element dict) {
		HashMap<String, Element> map = new HashMap<String, Element>();
		for (Element k = firstElement(dict.getFirstChild()); k != null;
				k = firstElement(k.getNextSibling())) {
			Element v = firstElement(k.getNextSibling());
			map.put(k.getTextContent(), v);
			k = v;
		}
		return map;
	}
}
