/*
 * Serves UI strings and language-specific button image names for a language code that
 * changeLanguaeCode copies from the Main activity. getLanguae parses the matching string.xml asset
 * once per code and caches the resulting map in stringMap, which getString reads.
 * changeLanguaeCode must run first, because until then languageCode is null.
 */
package com.sg.melvono.childpuzzle.util;

import com.sg.melvono.childpuzzle.animal.Main;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.nodes.CCDirector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LanguageUtile {
	
	private static Map<String,Map<String,String>> stringMap = new HashMap<String,Map<String,String>>();
	private static Map<String,List<String>> stringArraymap = new HashMap<String,List<String>>();
	
	static String languageCode;

	public static void changeLanguaeCode(){
		languageCode = ((Main)CCDirector.sharedDirector().getActivity()).
		languageCode();
	}
	
	public static Map getLanguae(){
		Map<String,String> map = null;
		try {
			if(stringMap.get(languageCode) == null){
				// Codes other than CN, TW, US and JP fall back to the en_US file.
				String xml = "language/en_US/string.xml";
				
				if(languageCode.equals("CN")){
					xml = "language/zh_CN/string.xml";
				}else if(languageCode.equals("TW")){
					xml = "language/zh_TW/string.xml";
				}else if(languageCode.equals("US")){
					xml = "language/en_US/string.xml";
				}else if(languageCode.equals("JP")){
					xml = "language/zh_JP/string.xml";
				}
				
				InputStream inStream = CCDirector.sharedDirector().getActivity().
				getAssets().open(xml);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(inStream);
				Element element = document.getDocumentElement();
				NodeList nodes = element.getChildNodes();
				Element stringElement = null;
				Map<String,String> xmlMap = new HashMap<String,String>();
				// Only element children of the root count. Each tag name becomes a key and its
				// first child's value the text, so <title>Puzzle</title> maps title to Puzzle. A
				// repeated tag keeps its last value. An empty element throws, so nothing is cached
				// and null is returned.
				for(int i = 0; i < nodes.getLength(); i++){
					Node childNode = nodes.item(i);
					if (childNode.getNodeType() == Node.ELEMENT_NODE){
						stringElement = (Element)childNode;
						xmlMap.put(stringElement.getNodeName(), stringElement.getFirstChild().getNodeValue());
					}
				}
				
				stringMap.put(languageCode, xmlMap);
				map = xmlMap;
				inStream.close();
			}else{
				map = stringMap.get(languageCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	/**
	 * Returns an empty string when no map could be loaded, but null for a key the loaded map
	 * lacks.
	 */
	public static String getString(String key){
		String str = "";
		Map<String,String> map = getLanguae();
		if(map != null)
			str = map.get(key);
		return str;
	}
	
	public List<String> getStringList(String key){
		List<String> list = stringArraymap.get(key);
		
		return list;
	}
	
	/**
	 * 获取语言编号  中（0） 繁 （1） 英（2）日（3）
	 * @return 编号
	 */
	public static int languageId(){
		// Based on the device locale's country, not on languageCode, and any other country yields
		// 100.
		int languageId = 100;
		Locale locale = CCDirector.sharedDirector().
		getActivity().getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if(country.equals("CN")){
			languageId = 0;
		}else if(country.equals("TW")){
			languageId = 1;  
		}else if(country.equals("US")){
			languageId = 2;  
		}else if(country.equals("JP")){
			languageId = 3;  
		}
		return languageId;
	}
	
	/**
	 * Both names depend on languageCode, so they throw if changeLanguaeCode has not run.
	 */
	public static String getMorePic(){
		return "btn_" + languageCode.toLowerCase() + "_more";
	}
	public static String getRatePic(){
		return "btn_" + languageCode.toLowerCase() + "_rate";
	}
	
	/**
	 * Unknown levels fall back to btn_us_easy; otherwise code CN with MIDDLELEVEL gives
	 * btn_cn_normal.
	 */
	public static String getLevelPic(int level){
		String picPath = "btn_us_easy";
		if(level == ContextConfigure.PRIMARYLEVEL)	{
			picPath = "btn_" + languageCode.toLowerCase() + "_easy";
		}else if(level == ContextConfigure.MIDDLELEVEL){
			picPath = "btn_" + languageCode.toLowerCase() + "_normal";
		}else if(level == ContextConfigure.HIGHLEVEL){
			picPath = "btn_" + languageCode.toLowerCase() + "_hard";
		}
		return picPath;
	}
	
	/**
	 * 语言编码
	 */
	public static String lanCode(){
		return languageCode;
	}
}
