/*
 * Holds a MAP_LIST parameter's code, type and value via KeySupport.
 */
package com.dorreto.sars.shared.param.model;

public class JSONSupport extends KeySupport {

	public JSONSupport(KeySupport param) {
		super(param);
	}
}
