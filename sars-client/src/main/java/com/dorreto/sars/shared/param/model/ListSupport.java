/*
 * Holds a LIST parameter; the constructor copies code, type and value.
 */
package com.dorreto.sars.shared.param.model;

public class ListSupport extends Parameter {

	public ListSupport(Parameter param) {
		super(param);
	}
}
