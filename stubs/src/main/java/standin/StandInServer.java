/*
 * Stand-in, not the real servers: the rule server and the risk server that the client talks to
 * cannot be had, so this one class stands in for both, on 127.0.0.1 only. It publishes the two SOAP
 * endpoints under the client's namespace, service and port names, and runs an ActiveMQ broker whose
 * consumer prints each text message arriving on the client's destination. Its answers come from a
 * JSON data file that is read again on every call.
 *
 * Arguments: [data file] [SOAP port] [broker port] [MQ destination].
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

public class StandInServer {

	static final String NAMESPACE = "http://ws.rules.rms.dorreto.com/";

	/** The maps of a policy load that are keyed by check point. */
	private static final String[] CHECK_POINT_MAPS = {"allCheckKeys", "allCheckField", "allExcludeKeys", "allGloablePolicies"};

	private static final String[] OTHER_MAPS = {"allRules", "allEventKeyRuleMap", "allPolicyRuleParameters", "allRuleParameters"};

	private final List<Endpoint> endpoints = new ArrayList<Endpoint>();

	private final BrokerService broker = new BrokerService();

	private Connection consumer;

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/sample-data.json");
		int soapPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		int brokerPort = args.length > 2 ? Integer.parseInt(args[2]) : 61616;
		String destination = args.length > 3 ? args[3] : "sars.client.test.dev";
		start(data, soapPort, brokerPort, destination);
		System.out.println("Stand-in ready: data " + data.getAbsolutePath()
				+ ", http://127.0.0.1:" + soapPort + "/service/{PolicyRemoteService,RmsRemoteService}?wsdl"
				+ ", broker tcp://127.0.0.1:" + brokerPort + ", queue " + destination);
	}

	public static StandInServer start(File data, int soapPort, int brokerPort, String destination) throws Exception {
		StandInServer server = new StandInServer();
		String base = "http://127.0.0.1:" + soapPort + "/service/";
		server.endpoints.add(Endpoint.publish(base + "PolicyRemoteService", new PolicyRemoteServiceImpl(data)));
		server.endpoints.add(Endpoint.publish(base + "RmsRemoteService", new RmsRemoteServiceImpl(data)));

		server.broker.setPersistent(false);
		server.broker.setUseJmx(false);
		server.broker.setBrokerName("standin" + brokerPort);
		server.broker.addConnector("tcp://127.0.0.1:" + brokerPort);
		server.broker.start();
		server.broker.waitUntilStarted();

		server.consumer = new ActiveMQConnectionFactory("vm://standin" + brokerPort + "?create=false").createConnection();
		Session session = server.consumer.createSession(false, Session.AUTO_ACKNOWLEDGE);
		session.createConsumer(session.createQueue(destination)).setMessageListener(message -> {
			try {
				System.out.println("MQ " + destination + ": " + ((TextMessage) message).getText());
			} catch (JMSException e) {
				e.printStackTrace();
			}
		});
		server.consumer.start();
		return server;
	}

	public void stop() throws Exception {
		for (Endpoint endpoint : endpoints) {
			endpoint.stop();
		}
		consumer.close();
		broker.stop();
		broker.waitUntilStopped();
	}

	static JSONObject read(File data) {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read data file " + data, e);
		}
	}

	static JSONObject section(JSONObject data, String name) {
		JSONObject section = data.getJSONObject(name);
		return section == null ? new JSONObject() : section;
	}

	@WebService(name = "PolicyRemoteService", serviceName = "PolicyRemoteServiceImplService",
			portName = "PolicyRemoteServiceImplPort", targetNamespace = NAMESPACE)
	public static class PolicyRemoteServiceImpl {
		private final File data;

		PolicyRemoteServiceImpl(File data) {
			this.data = data;
		}

		@WebMethod
		@WebResult(name = "return")
		public String loadPolicy(@WebParam(name = "arg0") String checkPointsJson) {
			JSONObject all = read(data);
			JSONArray checkPoints = JSON.parseArray(checkPointsJson);
			JSONObject policy = new JSONObject();
			for (String name : CHECK_POINT_MAPS) {
				JSONObject byCheckPoint = new JSONObject();
				for (Map.Entry<String, Object> e : section(all, name).entrySet()) {
					if (checkPoints != null && checkPoints.contains(e.getKey())) {
						byCheckPoint.put(e.getKey(), e.getValue());
					}
				}
				policy.put(name, byCheckPoint);
			}
			for (String name : OTHER_MAPS) {
				policy.put(name, section(all, name));
			}
			// A rule's DRL may be written as a list of lines, a rule parameter as an object: both
			// travel as text.
			for (Object rule : policy.getJSONObject("allRules").values()) {
				Object content = ((JSONObject) rule).get("resourceContent");
				if (content instanceof JSONArray) {
					((JSONObject) rule).put("resourceContent", String.join("\n", ((JSONArray) content).toJavaList(String.class)));
				}
			}
			for (Map.Entry<String, Object> e : policy.getJSONObject("allRuleParameters").entrySet()) {
				if (!(e.getValue() instanceof String)) {
					e.setValue(JSON.toJSONString(e.getValue()));
				}
			}
			System.out.println("loadPolicy " + checkPointsJson);
			return policy.toJSONString();
		}
	}

	@WebService(name = "RmsRemoteService", serviceName = "RmsRemoteServiceImplService",
			portName = "RmsRemoteServiceImplPort", targetNamespace = NAMESPACE)
	public static class RmsRemoteServiceImpl {
		private final File data;

		RmsRemoteServiceImpl(File data) {
			this.data = data;
		}

		@WebMethod
		@WebResult(name = "return")
		public String verify(@WebParam(name = "arg0") String eventJson) {
			System.out.println("verify " + eventJson);
			JSONObject event = JSON.parseObject(eventJson);
			JSONObject configured = section(read(data), "verifyResults").getJSONObject(event.getString("checkPoint"));
			JSONObject answer = new JSONObject();
			answer.put("result", configured == null ? "000" : configured.getString("result"));
			answer.put("msg", configured == null ? "pass" : configured.getString("msg"));
			answer.put("shortCircuit", configured != null && configured.getBooleanValue("shortCircuit"));
			return answer.toJSONString();
		}
	}
}
