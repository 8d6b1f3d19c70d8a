/*
 * Replacement, not the original library: creates the MQ service from a JNDI environment
 * (java.naming.factory.initial, java.naming.provider.url).
 */
package com.dorreto.mq;

import com.dorreto.mq.core.MQService;

import java.util.Hashtable;

public class MQServiceCreator {

	public static MQService getMQService(Hashtable<String, String> environment) {
		return new MQService(environment);
	}
}
