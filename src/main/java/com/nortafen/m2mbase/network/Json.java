/*
 * Turns a JSONObject into a form-style query string by flattening nested objects and arrays into
 * bracketed keys joined with &. For example {"a":{"b":1},"c":[2,3],"d":[]} yields
 * a[b]=1&c[0]=2&c[1]=3&d[]=, with key order following the object's key iteration.
 */
package com.nortafen.m2mbase.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {
	private static List flatten(JSONObject json, String prefix, List list){
		Iterator<String> keys=json.keys();
		while(keys.hasNext()){
			String key=keys.next();
			// A key whose value throws is skipped silently, and the remaining keys still flatten.
			try {
				flattenValue(key, json.get(key), prefix, list);
			}catch(Exception err){

			}
			list.toString();
		}

		return list;
	}

	private static String joinKey(String prefix, String key){
		// Top-level keys have an empty prefix and stay bare; nested keys become prefix[key].
		if(!TextUtils.isEmpty(prefix)){
			return prefix+"["+key+"]";
		}
		return key;
	}

	private static void flattenValue(String key, Object value, String prefix, List list) throws JSONException {
		if(value instanceof JSONObject){
			flatten((JSONObject)value,joinKey(prefix,key), list);
		}else if(value instanceof JSONArray){
			JSONArray arr = (JSONArray)value;
			// An empty array still emits key[]= so that the key is present.
			if(arr.length() == 0) {
				list.add(joinKey(prefix, key)+"[]=");
			}else{
				for (int i = 0; i < arr.length(); i++) {
					flattenValue(Integer.toString(i),arr.get(i),joinKey(prefix,key),list);
				}
			}
		}else{
			list.add(joinKey(prefix,key)+"="+value);
		}

	}

	public static String toQueryString(JSONObject json){
		String joined=TextUtils.join("&",flatten(json,"",new ArrayList()));
		return joined;
	}


}
