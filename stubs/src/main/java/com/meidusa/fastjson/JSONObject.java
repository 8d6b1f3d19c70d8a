/*
 * Replacement, not the original library: the JSON object of com.meidusa.fastjson that the client
 * calls, handed on to com.alibaba:fastjson. A JSONObject built from a map wraps that same map, so
 * what is put through it reaches the map.
 */
package com.meidusa.fastjson;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {

	public JSONObject(Map<String, Object> map) {
		super(map);
	}

	public static Object parse(String text) {
		return JSON.parseObject(text);
	}
}
