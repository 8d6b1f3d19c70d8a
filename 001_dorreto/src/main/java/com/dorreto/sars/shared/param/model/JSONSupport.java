package com.dorreto.sars.shared.param.model;

import com.meidusa.fastjson.JSON;

import java.util.List;

/**
 * MAP_LIST参数：值是JSON对象，每个键下是一个JSON数组
 */
public class JSONSupport extends KeySupport {

	public JSONSupport(KeySupport param) {
		super(param);
	}

	public List<?> getList(String key) {
		return (List<?>) JSON.parseObject(getValue()).get(key);
	}
}
