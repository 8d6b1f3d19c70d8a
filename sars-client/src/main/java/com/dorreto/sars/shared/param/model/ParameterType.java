/*
 * Seven value kinds; ClientParameterServiceTest expects each as a distinct Support class.
 */
package com.dorreto.sars.shared.param.model;

/**
 * 参数类型
 */
public enum ParameterType {
	STRING, NUMBER, LIST, MAP, MAP_LIST, IP_RANGE, NUMBER_RANGE;
}
