package com.dorreto.sars.shared.param.model;

import com.meidusa.fastjson.JSON;

import java.util.List;

/**
 * LIST参数：值是JSON数组
 */
public class ListSupport extends Parameter {

	public ListSupport(Parameter param) {
		super(param);
	}

	public List<?> getList() {
		return JSON.parseObject(getValue(), List.class);
	}

	public boolean contains(Object item) {
		return getList().contains(item);
	}
}
