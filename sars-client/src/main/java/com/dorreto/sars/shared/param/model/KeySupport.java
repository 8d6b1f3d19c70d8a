/*
 * Holds a MAP parameter; the constructor copies code, type and value.
 */
package com.dorreto.sars.shared.param.model;

public class KeySupport extends Parameter {

	public KeySupport(Parameter param) {
		super(param);
	}
}
