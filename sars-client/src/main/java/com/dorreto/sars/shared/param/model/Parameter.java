/*
 * A parameter's code, ParameterType and single string value; each subclass only re-wraps these
 * three fields through the protected copy constructor.
 */
package com.dorreto.sars.shared.param.model;

/**
 * 参数：编码、类型和值。结构化的值（列表、映射、区间）是JSON文本。
 */
public class Parameter {

	private String code;

	private ParameterType type;

	private String value;

	/**
	 * Called by subclasses with an implicit constructor, such as RuleSimpleParameter.
	 */
	public Parameter() {
	}

	/**
	 * Keeps the code, type and value of the given parameter.
	 */
	protected Parameter(Parameter param) {
		this.code = param.getCode();
		this.type = param.getType();
		this.value = param.getValue();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ParameterType getType() {
		return type;
	}

	public void setType(ParameterType type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
