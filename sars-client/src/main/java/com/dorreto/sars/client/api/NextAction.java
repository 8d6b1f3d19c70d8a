package com.dorreto.sars.client.api;

/**
 * 下一步执行动作
 * 
 * 
 */
public enum NextAction {
	/**
	 * Venus同步调用
	 */
	Venus,
 
	/**
	 * Venus异步调用
	 */
	VenusAsync,

	/**
	 * SOAP
	 */
	Soap,
	
	/**
	 * MQ
	 */
	MQ,
	
	/**
	 * 不执行操作
	 */
	None;
}
