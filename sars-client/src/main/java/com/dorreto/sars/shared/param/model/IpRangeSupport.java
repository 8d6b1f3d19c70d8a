/*
 * Holds an IP_RANGE parameter's code, type and value via ListSupport.
 */
package com.dorreto.sars.shared.param.model;

public class IpRangeSupport extends ListSupport {

	public IpRangeSupport(ListSupport param) {
		super(param);
	}
}
