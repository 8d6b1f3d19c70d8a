package com.dorreto.sars.rules.validator;

import java.util.Map;

/**
 * Implementations judge a whole rule context map in one call.
 */
public interface Validator {

	/**
	 * @param ruleContext
	 *            规则上下文
	 * @return 是否正确
	 * @throws IllegalArgumentException
	 *             校验非法异常
	 */
	boolean validate(Map<String, ?> ruleContext)
			throws IllegalArgumentException;

}
