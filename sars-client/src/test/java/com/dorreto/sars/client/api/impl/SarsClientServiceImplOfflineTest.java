/*
 * Starts the servers, creates a client that syncs its rules into a temporary folder, then stops
 * the servers, so every later remote call fails. One test walks the context through failures,
 * sleep and wake-up; the other runs SarsClientExample in a new JVM against the stored rules and
 * checks it exits.
 */
package com.dorreto.sars.client.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.meidusa.fastjson.JSON;
import com.dorreto.sars.client.api.SarsServiceFactory;
import com.dorreto.sars.client.api.StandIn;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.client.example.SarsClientExample;
import com.dorreto.sars.rules.engine.EngineContext;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The servers go down after the client has synced its rules. */
public class SarsClientServiceImplOfflineTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static StandIn standIn;

	private static File path;

	private static SarsClientServiceImpl client;

	private static EngineContext context;

	@BeforeClass
	public static void startThenStopTheServers() throws Exception {
		standIn = new StandIn(folder.newFolder("standin"));
		path = new File(folder.getRoot(), "rules");
		context = standIn.context(path);
		// With a limit of 2, the third call in a row is already skipped.
		context.setFailureLimit(2);
		client = (SarsClientServiceImpl) SarsServiceFactory.newSarsService(context);
		standIn.stop();
	}

	static VerifyResult pay(String userId) {
		// fastjson accepts the unquoted keys and single-quoted values.
		return client.verify(JSON.parseObject("{checkPoint:'pay',merchantId:'m001',channel:'web',userId:'" + userId + "',amount:'5'}"));
	}

	@Test
	public void remoteCallIsSkippedAfterFailureLimitFailuresInARow() throws Exception {
		String skipped = "Remote server[Soap] maybe down. skip to check and verify remote rules.";
		assertNotEquals(skipped, pay("u1").getMsg());
		// The second failure brings the count to the limit and starts the sleep.
		assertNotEquals(skipped, pay("u1").getMsg());
		VerifyResult r = pay("u1");
		assertEquals("000", r.getResult());
		assertEquals(skipped, r.getMsg());
		// u666 still gets 002 while remote calls are skipped, so that verdict comes from the
		// locally stored rules.
		assertEquals("002", pay("u666").getResult());

		// the sleep is over: the server is tried once more, and its failure starts a new sleep
		Field sleepStart = EngineContext.class.getDeclaredField("startSleepTime");
		sleepStart.setAccessible(true);
		// A start of 0 puts the end of the 20-minute sleep far in the past, so awake allows one
		// call; its failure, with the count past the limit, restarts the sleep.
		sleepStart.setLong(context, 0);
		assertNotEquals(skipped, pay("u1").getMsg());
		assertEquals(skipped, pay("u1").getMsg());
	}

	@Test
	public void exampleStartedAgainVerifiesWithTheStoredRulesAndExits() throws Exception {
		File settings = folder.newFile("client.properties");
		// No mq. or nextAction. entries, so the child uses SarsServiceFactory without MQ and reads
		// rules from the same folder.
		Files.write(settings.toPath(), ("checkPoints=pay\npath=" + path.getPath()
				+ "\nruleServerWSDL=http://127.0.0.1:" + standIn.soapPort + "/service/PolicyRemoteService?wsdl"
				+ "\nsarsServerWsdl=http://127.0.0.1:" + standIn.soapPort + "/service/RmsRemoteService?wsdl\n").getBytes(StandardCharsets.UTF_8));
		Process example = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				SarsClientExample.class.getName(), settings.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Closing stdin after one event ends the example's read loop, which leads to destroy and
		// exit.
		try (OutputStream events = example.getOutputStream()) {
			events.write("{\"checkPoint\":\"pay\",\"merchantId\":\"m001\",\"channel\":\"app\",\"userId\":\"u666\",\"amount\":\"5\"}\n".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue("destroy lets the JVM exit", example.waitFor(60, TimeUnit.SECONDS));
		String out = IOUtils.toString(example.getInputStream(), StandardCharsets.UTF_8);
		assertEquals("002", JSON.parseObject(out.trim()).getString("result"));
	}
}
