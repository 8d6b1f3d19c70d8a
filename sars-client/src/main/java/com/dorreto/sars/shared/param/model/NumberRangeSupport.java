/*
 * Holds a NUMBER_RANGE parameter; the constructor copies code, type, value.
 */
package com.dorreto.sars.shared.param.model;

public class NumberRangeSupport extends Parameter {

	public NumberRangeSupport(Parameter param) {
		super(param);
	}
}
