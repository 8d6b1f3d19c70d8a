/*
 * Holds the outcome of a strategy run: the code and message from Result, a success flag, and a
 * result map that get reads by key.
 */
package com.dorreto.sars.client.api;

import java.util.Map;

/**
 * 策略执行结果
 * 
 * 
 */
public class ExecuteResult extends Result {
	boolean success = false;
	Map<String, ?> data;

	public ExecuteResult(String code, String msg, Map<String, ?> data,
			boolean success) {
		super(code, msg);
		this.data = data;
		this.success = success;
	}

	public ExecuteResult(Map<String, ?> data) {
		this("success", "success", data, true);
	}

	public ExecuteResult(String code, String msg) {
		this(code, msg, null, false);
	}

	public boolean isSuccess() {
		return success;
	}

	public Map<String, ?> getData() {
		return data;
	}

	/**
	 * Returns null both when there is no map, as with the code-and-message constructor, and when
	 * the key is absent.
	 */
	public Object get(String key) {
		if (data != null) {
			return data.get(key);
		} else {
			return null;
		}
	}

}
