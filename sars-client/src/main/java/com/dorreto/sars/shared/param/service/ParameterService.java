/*
 * Besides lookup by code, two methods also take a key, and set receives its parameter as JSON
 * text.
 */
package com.dorreto.sars.shared.param.service;

import com.dorreto.sars.shared.param.model.Parameter;

/**
 * 参数服务：按编码读取、设置和删除参数
 */
public interface ParameterService {

	Parameter get(String code);

	void set(String code, String paramJson);

	void del(String code);

	Parameter getCodeAndKeyLike(String code, String key);

	Parameter get(String code, String key);
}
