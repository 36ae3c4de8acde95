/*
 * Loads a JSON object whose keys "0" to "14" each hold an array of {name, message} objects,
 * building one static map per language. getLanguage then parses DDianleSDK's localeLanguage, picks
 * that language's map and returns the message for a key. If the map or the key is missing, it
 * returns an error text instead. The maps are static and shared by the whole process.
 * DDianleSDK.init fills them, and until then every lookup returns the error text.
 */
package com.rentetor.sdk.bean;

import android.util.Log;

import com.rentetor.sdk.DDianleSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageBean {
	
	/**
	 * These codes match both the JSON keys read in initLangeageBean and the numeric value of
	 * localeLanguage.
	 */
	public static final int Chinese = 0;
	public static final int English = 1;
	public static final int Thai  = 2;
	public static final int Indonesian  = 3;
	public static final int TraditionalChinese  = 4;
	public static final int Khmer  = 5;
	public static final int Korea  = 6;
	public static final int Japanese = 7;
	public static final int Russia = 8;
	public static final int Spain = 9;
	public static final int Portugal = 10;
	public static final int German = 11;
	public static final int India = 12;
	public static final int Turkey = 13;
	public static final int MEkey = 14;
	/**
	 * Each map stays null until initLangeageBean finds its key. A language missing from a later
	 * load keeps whatever map it had before.
	 */
	private static Map<String, String>  chinese;
	private static Map<String, String>  english;
	private static Map<String, String>  thai;
	private static Map<String, String>  indonesian;
	private static Map<String, String>  traditionalChinese;
    private static Map<String, String>  khmer;
    private static Map<String, String>  korea;
	private static Map<String, String>  japanese;
	private static Map<String, String>  russia;
	private static Map<String, String>  spain;
	private static Map<String, String>  portugal;
	private static Map<String, String>  german;
	private static Map<String, String>  india;
	private static Map<String, String>  turkey;
	private static Map<String, String>  mekey;


	public static void initLangeageBean(String str){	
			JSONObject JsonObject;
			
			try {
				JsonObject = new JSONObject(str);
			// A JSONException from any language, such as a missing "name" field, jumps straight to
			// the catch. For example, a bad entry under "3" leaves "0" to "2" loaded and "3" to
			// "14" unchanged.
			if (JsonObject.has("0")){
				chinese = jaToMap(JsonObject.getJSONArray("0"));
			}
			if (JsonObject.has("1")){
				english = jaToMap(JsonObject.getJSONArray("1"));
			}
			if (JsonObject.has("2")){
				thai = jaToMap(JsonObject.getJSONArray("2"));
			}
			if (JsonObject.has("3")){
				indonesian = jaToMap(JsonObject.getJSONArray("3"));
			}
			if (JsonObject.has("4")){
				traditionalChinese = jaToMap(JsonObject.getJSONArray("4"));
			}
			if (JsonObject.has("5")){
				khmer = jaToMap(JsonObject.getJSONArray("5"));
			}
			if (JsonObject.has("6")){
				korea = jaToMap(JsonObject.getJSONArray("6"));
			}
			if (JsonObject.has("7")){
				japanese = jaToMap(JsonObject.getJSONArray("7"));
			}
			if (JsonObject.has("8")){
				russia = jaToMap(JsonObject.getJSONArray("8"));
			}
			if (JsonObject.has("9")){
				spain = jaToMap(JsonObject.getJSONArray("9"));
			}
			if (JsonObject.has("10")){
				portugal = jaToMap(JsonObject.getJSONArray("10"));
			}
			if (JsonObject.has("11")){
				german = jaToMap(JsonObject.getJSONArray("11"));
			}
			if (JsonObject.has("12")){
				india = jaToMap(JsonObject.getJSONArray("12"));
			}
			if (JsonObject.has("13")){
				turkey = jaToMap(JsonObject.getJSONArray("13"));
			}
			if (JsonObject.has("14")){
				mekey = jaToMap(JsonObject.getJSONArray("14"));
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

	}
	public static String getLanguage(String key){
		// A code that is not numeric makes parseInt throw NumberFormatException, which reaches the
		// caller. For example, "2" selects the Thai map.
		int languageNum = Integer.parseInt(DDianleSDK.getInstance().localeLanguage);
		Map<String, String>  lanMap ;
		// The English error text is used for English and for the default case. Every other
		// language switches to the Chinese text.
		String exceptionMsg = "Multiple language library Error";
		switch (languageNum) {
		case  LanguageBean.Chinese:
			lanMap = chinese;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.English:
			lanMap = english;
			break;
		case LanguageBean.Thai:
			lanMap = thai;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Indonesian:
			lanMap = indonesian;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.TraditionalChinese:
			lanMap = traditionalChinese;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Khmer:
			lanMap = khmer;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Korea:
			lanMap = korea;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Japanese:
			lanMap = japanese;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Russia:
			lanMap = russia;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Spain:
			lanMap = spain;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Portugal:
			lanMap = portugal;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.German:
			lanMap = german;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.India:
			lanMap = india;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.Turkey:
			lanMap = turkey;
			exceptionMsg = "多语言库异常";
			break;
		case LanguageBean.MEkey:
			lanMap = mekey;
			exceptionMsg = "多语言库异常";
			break;
		// Codes outside 0 to 14, such as 20 or -1, use the English map and the English error text.
		default:
			lanMap = english;
			break;
		}
		Log.e("language",key);
		// Both a language that was never loaded and a missing key return the error text, never
		// null.
		if (lanMap != null && lanMap.containsKey(key)){
			return lanMap.get(key);
		}else {
			return exceptionMsg;
		}
		
	}
	
	/**
	 * If two entries share a name, the later message overwrites the earlier one. An empty array
	 * gives an empty map.
	 */
	public static Map<String, String> jaToMap(JSONArray jsonArray) throws JSONException{
		 Map<String,String> map = new HashMap<String,String>();
		for (int i = 0; i < jsonArray.length(); i ++){
            JSONObject json = jsonArray.getJSONObject(i);
            String key = json.getString("name");
            String value = json.getString("message");
            map.put(key, value);
		}
		return map;

	}
}
