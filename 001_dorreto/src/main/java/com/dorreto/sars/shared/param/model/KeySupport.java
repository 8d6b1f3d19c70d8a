package com.dorreto.sars.shared.param.model;

import com.meidusa.fastjson.JSON;

/**
 * MAP参数：值是JSON对象
 */
public class KeySupport extends Parameter {

	public KeySupport(Parameter param) {
		super(param);
	}

	public String getString(String key) {
		return JSON.parseObject(getValue()).getString(key);
	}
}
