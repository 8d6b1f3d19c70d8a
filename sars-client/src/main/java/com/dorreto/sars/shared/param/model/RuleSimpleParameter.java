/*
 * Parses one stored JSON text into a RuleSimpleParameter, with fastjson filling code, type and
 * value.
 */
package com.dorreto.sars.shared.param.model;

import com.meidusa.fastjson.JSON;

/**
 * 规则参数，由规则服务器以JSON形式保存在allRuleParameters中
 */
public class RuleSimpleParameter extends Parameter {

	public static RuleSimpleParameter deserialize(String serializedContent) {
		return JSON.parseObject(serializedContent, RuleSimpleParameter.class);
	}
}
