/*
 * Replacement, not the original library: sends a request's content as a JMS text message to the
 * queue named by its destination. The ConnectionFactory is looked up through the JNDI environment
 * it was created with, and the connection is opened for each send, so a broker that is down fails
 * that send only.
 */
package com.dorreto.mq.core;

import com.dorreto.mq.request.notify.DefaultNotifyRequest;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MQService {

	private final Hashtable<String, String> environment;

	public MQService(Hashtable<String, String> environment) {
		this.environment = environment;
	}

	public void sendMessage(DefaultNotifyRequest<?> request) throws NamingException, JMSException {
		InitialContext context = new InitialContext(environment);
		ConnectionFactory factory;
		try {
			factory = (ConnectionFactory) context.lookup("ConnectionFactory");
		} finally {
			context.close();
		}
		Connection connection = factory.createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(session.createQueue(request.getDestination()))
					.send(session.createTextMessage(String.valueOf(request.getContent())));
		} finally {
			connection.close();
		}
	}
}
