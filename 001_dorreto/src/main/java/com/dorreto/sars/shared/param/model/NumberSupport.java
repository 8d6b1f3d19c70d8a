package com.dorreto.sars.shared.param.model;

import java.math.BigDecimal;

/**
 * NUMBER参数：值是一个数
 */
public class NumberSupport extends Parameter {

	public NumberSupport(Parameter param) {
		super(param);
	}

	/**
	 * @throws NumberFormatException when the value is not a number
	 */
	public BigDecimal getNumber() {
		return new BigDecimal(getValue().trim());
	}
}
