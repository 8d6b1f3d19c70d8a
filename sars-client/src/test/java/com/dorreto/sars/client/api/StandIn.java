/*
 * Starts a StandInServer on a working copy of the sample data and two ports picked before startup,
 * one for SOAP and one for an ActiveMQ broker; reset restores the copy, context aims client
 * settings at both ports.
 */
package com.dorreto.sars.client.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorreto.sars.rules.engine.EngineContext;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

import standin.StandInServer;

/**
 * Test helper: the stand-in on free ports over a copy of the sample data, which a test may change,
 * and client settings pointing at it. The stand-in prints another queue, so that a test receives
 * what the client sends to its own.
 */
public class StandIn {

	/**
	 * Equals the EngineContext default destination, and context never sets one, so the client's MQ
	 * messages land on this queue.
	 */
	public static final String CLIENT_QUEUE = "sars.client.test.dev";

	public final File data;

	/**
	 * Field initialisers run before the constructor body, so both ports are known when the server
	 * starts.
	 */
	public final int soapPort = freePort();

	public final int brokerPort = freePort();

	private final StandInServer server;

	public StandIn(File folder) throws Exception {
		data = new File(folder, "data.json");
		// The copy must exist before the server starts on it.
		reset();
		server = StandInServer.start(data, soapPort, brokerPort, "standin.printed");
	}

	public void reset() throws Exception {
		// The source path is relative to the working directory; REPLACE_EXISTING lets reset
		// overwrite a copy a test changed.
		Files.copy(Paths.get("../stubs/sample-data.json"), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public JSONObject read() throws Exception {
		return JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
	}

	public void write(JSONObject content) throws Exception {
		Files.write(data.toPath(), content.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	public void stop() throws Exception {
		server.stop();
	}

	public EngineContext context(File path) {
		EngineContext context = new EngineContext();
		context.setCheckPoints(Arrays.asList("pay", "login"));
		context.setPath(path.getPath());
		context.setRuleServerWSDL("http://127.0.0.1:" + soapPort + "/service/PolicyRemoteService?wsdl");
		context.setSarsServerWsdl("http://127.0.0.1:" + soapPort + "/service/RmsRemoteService?wsdl");
		Hashtable<String, String> mq = new Hashtable<String, String>();
		mq.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		mq.put("java.naming.provider.url", "tcp://127.0.0.1:" + brokerPort);
		context.setSarsServerMqEnvironment(mq);
		return context;
	}

	/** The next message on the client's queue, or null after ten seconds. */
	public String receive() throws Exception {
		// Each call opens its own broker connection and closes it in the finally block.
		Connection connection = new ActiveMQConnectionFactory("tcp://127.0.0.1:" + brokerPort).createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// AUTO_ACKNOWLEDGE removes the received message from the queue, so the next call gets
			// the following one.
			TextMessage message = (TextMessage) session.createConsumer(session.createQueue(CLIENT_QUEUE)).receive(10000);
			return message == null ? null : message.getText();
		} finally {
			connection.close();
		}
	}

	private static int freePort() {
		// Port 0 lets the system pick a free port; the socket is closed before the number is
		// returned.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
