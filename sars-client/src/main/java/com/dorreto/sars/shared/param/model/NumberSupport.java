/*
 * Holds a NUMBER parameter; the constructor copies code, type and value.
 */
package com.dorreto.sars.shared.param.model;

public class NumberSupport extends Parameter {

	public NumberSupport(Parameter param) {
		super(param);
	}
}
