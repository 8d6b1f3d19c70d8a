/*
 * Replacement, not the original library: the members of com.meidusa.fastjson.JSON that the
 * client calls, handed on to com.alibaba:fastjson.
 */
package com.meidusa.fastjson;

public class JSON {

	public static String toJSONString(Object object) {
		return com.alibaba.fastjson.JSON.toJSONString(object);
	}

	public static JSONObject parseObject(String text) {
		com.alibaba.fastjson.JSONObject parsed = com.alibaba.fastjson.JSON.parseObject(text);
		return parsed == null ? null : new JSONObject(parsed);
	}

	public static <T> T parseObject(String text, Class<T> clazz) {
		return com.alibaba.fastjson.JSON.parseObject(text, clazz);
	}
}
