package com.dorreto.sars.shared.param.model;

/**
 * STRING参数：值即文本
 */
public class StringSupport extends Parameter {

	public StringSupport(Parameter param) {
		super(param);
	}

	public String getString() {
		return getValue();
	}
}
