/*
 * Checks the simple client, which picks a next action per check point from the static map set on
 * the context before the factory builds it. pay goes through Soap to the answer held in standIn's
 * verifyResults data. login goes through MQ to the queue that standIn.receive() reads. A check
 * point missing from the map is expected to be refused. Only standIn is stopped afterwards; the
 * client gets no destroy call.
 */
package com.dorreto.sars.client.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.meidusa.fastjson.JSON;
import com.dorreto.sars.client.api.SarsClientService;
import com.dorreto.sars.client.api.SimpleSarsServiceFactory;
import com.dorreto.sars.client.api.StandIn;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.engine.EngineContext;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleSarsClientImplTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static StandIn standIn;

	private static SarsClientService client;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new StandIn(folder.newFolder("standin"));
		EngineContext context = standIn.context(folder.getRoot());
		Hashtable<String, String> nextActions = new Hashtable<String, String>();
		nextActions.put("pay", "Soap");
		nextActions.put("login", "MQ");
		context.setStaticNextActionConfig(nextActions);
		client = SimpleSarsServiceFactory.newSarsService(context);
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.stop();
	}

	@Test
	public void soapCheckPointReturnsTheServersAnswerRankedAgainstTheLocalPass() throws Exception {
		JSONObject data = standIn.read();
		// The remote 001 outranks the local pass, so the server's result and message are what
		// verify returns.
		data.getJSONObject("verifyResults").put("pay", JSON.parseObject("{result:'001',msg:'remote refused'}"));
		standIn.write(data);
		VerifyResult r = client.verify(JSON.parseObject("{checkPoint:'pay',userId:'u1'}"));
		assertEquals("001", r.getResult());
		assertEquals("remote refused", r.getMsg());
	}

	@Test
	public void mqCheckPointDeliversTheEventAndPasses() throws Exception {
		VerifyResult r = client.verify(JSON.parseObject("{checkPoint:'login',userId:'u7'}"));
		assertEquals("000", r.getResult());
		assertEquals("u7", JSON.parseObject(standIn.receive()).getString("userId"));
	}

	@Test
	public void unknownCheckPointIsRefused() {
		// refund has no entry in the next action map, so the message is expected to start with
		// Invalid CheckPoint[refund].
		VerifyResult r = client.verify(JSON.parseObject("{checkPoint:'refund'}"));
		assertEquals("001", r.getResult());
		assertTrue(r.getMsg().startsWith("Invalid CheckPoint[refund]"));
	}
}
