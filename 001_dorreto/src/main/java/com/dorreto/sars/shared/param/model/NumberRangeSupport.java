package com.dorreto.sars.shared.param.model;

import com.meidusa.fastjson.JSON;

import java.math.BigDecimal;
import java.util.List;

/**
 * NUMBER_RANGE参数：值是JSON数组[min, max]
 */
public class NumberRangeSupport extends Parameter {

	public NumberRangeSupport(Parameter param) {
		super(param);
	}

	public boolean inRange(Number number) {
		List<?> range = JSON.parseObject(getValue(), List.class);
		BigDecimal n = new BigDecimal(number.toString());
		return n.compareTo(new BigDecimal(range.get(0).toString())) >= 0
				&& n.compareTo(new BigDecimal(range.get(1).toString())) <= 0;
	}
}
