/*
 * Holds a STRING parameter; the constructor copies code, type and value.
 */
package com.dorreto.sars.shared.param.model;

public class StringSupport extends Parameter {

	public StringSupport(Parameter param) {
		super(param);
	}
}
