/*
 * Runs one SarsClientServiceImpl, built in start from the EngineContext that StandIn gives for a
 * temporary rules folder, through check point events, and asserts the result codes, messages and
 * rule lists it returns. The client and standIn are static and shared by every test. sampleData
 * calls standIn.reset() before each test. Tests that change the data follow read, edit the JSON
 * sections, write, and only then call verify or restartUpdateRoutine, so the client sees the
 * edited data.
 */
package com.dorreto.sars.client.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.meidusa.fastjson.JSON;
import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.SarsServiceFactory;
import com.dorreto.sars.client.api.StandIn;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.persistence.DB;
import com.dorreto.sars.rules.persistence.DBFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SarsClientServiceImplTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static StandIn standIn;

	private static File path;

	private static SarsClientServiceImpl client;

	@BeforeClass
	public static void start() throws Exception {
		// standIn gets its own subfolder. The client's rules go to a sibling folder named rules,
		// which is only a File here and is not created by the test; the first test expects
		// db.dbr.0 inside it.
		standIn = new StandIn(folder.newFolder("standin"));
		path = new File(folder.getRoot(), "rules");
		client = (SarsClientServiceImpl) SarsServiceFactory.newSarsService(standIn.context(path));
	}

	@AfterClass
	public static void stop() throws Exception {
		client.destroy();
		standIn.stop();
	}

	@Before
	public void sampleData() throws Exception {
		// Every test starts from the same data, because the soap and restart tests write their
		// changes into it.
		standIn.reset();
	}

	/**
	 * fastjson's parse accepts the unquoted keys and single-quoted values that every event literal
	 * in these tests uses.
	 */
	static Map<String, Object> event(String json) {
		return JSON.parseObject(json);
	}

	/**
	 * All four values are sent as strings, so pay("m001","web","u1","5000") gives
	 * {checkPoint:'pay',merchantId:'m001',channel:'web',userId:'u1',amount:'5000'}, with the
	 * amount as text.
	 */
	static VerifyResult pay(String merchantId, String channel, String userId, String amount) {
		return client.verify(event("{checkPoint:'pay',merchantId:'" + merchantId + "',channel:'" + channel
				+ "',userId:'" + userId + "',amount:'" + amount + "'}"));
	}

	@Test
	public void startSyncsTheServersRulesIntoTheLocalStore() {
		// No verify call comes before these checks, so R001, G_LOGIN and the blackUsers parameter
		// must already be in the repository once the factory has returned. The store is also
		// expected to have written db.dbr.0 under the rules path by then.
		assertTrue(client.getRepositoryService().exist("R001"));
		assertTrue(client.getRepositoryService().exist("G_LOGIN"));
		assertTrue(client.getRepositoryService().getRuleParameter("blackUsers").contains("u666"));
		assertTrue(new File(path, "db.dbr.0").exists());
	}

	@Test
	public void missingRequiredFieldIsRefused() {
		// The event has no amount field. The expected answer is 001, with a message naming that
		// field.
		VerifyResult r = client.verify(event("{checkPoint:'pay',merchantId:'m001',userId:'u1'}"));
		assertEquals("001", r.getResult());
		assertEquals("amount is empty.", r.getMsg());
	}

	@Test
	public void refusingLocalRuleGivesItsCodeAndRule() {
		// An amount of 5000 is expected to trip R001. getRulesNotPassed lists each failing rule as
		// ruleNo:code.
		VerifyResult r = pay("m001", "web", "u1", "5000");
		assertEquals("001", r.getResult());
		assertEquals("amount above 1000", r.getMsg());
		assertEquals("R001", r.getRuleNo());
		assertEquals("amount above the policy's maxAmount", r.getRuleDescription());
		assertEquals(Arrays.asList("R001:001"), r.getRulesNotPassed());
	}

	@Test
	public void rulesReadRuleParametersWhateverTheExcludedKey() {
		// u666 is expected to get 002 on both the app and web channels, so the blackUsers
		// parameter reaches the rules whichever channel the event carries.
		assertEquals("002", pay("m001", "app", "u666", "5").getResult());
		assertEquals("002", pay("m001", "web", "u666", "5").getResult());
	}

	@Test
	public void localRuleThatFailsOnTheEventRefusesIt() {
		// The amount abc cannot be read as a number. The failure this causes inside R001 is
		// expected to count as R001 refusing with 001, not as a pass.
		VerifyResult r = pay("m001", "web", "u1", "abc");
		assertEquals("001", r.getResult());
		assertEquals(Arrays.asList("R001:001"), r.getRulesNotPassed());
	}

	@Test
	public void passingShortCircuitRuleStopsTheRest() {
		// For m002 and u001, a short-circuit pass is expected despite the amount of 99999, with no
		// failed rules. The second call, with u2, shows the same amount otherwise fails R003 and
		// then R001, in that order.
		VerifyResult r = pay("m002", "web", "u001", "99999");
		assertEquals("000", r.getResult());
		assertTrue(r.isShortCircuit());
		assertEquals(Collections.emptyList(), r.getRulesNotPassed());
		assertEquals(Arrays.asList("R003:003", "R001:001"), pay("m002", "web", "u2", "99999").getRulesNotPassed());
	}

	@Test
	public void soapAnswerIsRankedAgainstTheLocalResult() throws Exception {
		// With no verifyResults entry for pay, the remote message wins over the local pass. Once
		// the data says 001, the remote refusal wins. A local 002 for u666 still ranks above the
		// remote 001.
		assertEquals("risk server: pass", pay("m001", "web", "u1", "5").getMsg());
		JSONObject data = standIn.read();
		data.getJSONObject("verifyResults").put("pay", JSON.parseObject("{result:'001',msg:'remote refused'}"));
		standIn.write(data);
		assertEquals("remote refused", pay("m001", "web", "u1", "5").getMsg());
		assertEquals("002", pay("m001", "web", "u666", "5").getResult());

		// A configured remote code of 999 is expected to come back as 001, with the server's
		// message kept.
		data.getJSONObject("verifyResults").put("pay", JSON.parseObject("{result:'999',msg:'server exception'}"));
		standIn.write(data);
		VerifyResult r = pay("m001", "web", "u1", "5");
		assertEquals("001", r.getResult());
		assertEquals("server exception", r.getMsg());
	}

	@Test
	public void mqNextActionSendsTheEventToTheBroker() throws Exception {
		// The login event is expected to pass and to be put on the queue. standIn.receive() reads
		// that message as text, and it holds the event's fields plus nextAction MQ.
		VerifyResult r = client.verify(event("{checkPoint:'login',appId:'app01',userId:'u9',failures:1}"));
		assertEquals("000", r.getResult());
		JSONObject sent = JSON.parseObject(standIn.receive());
		assertEquals("u9", sent.getString("userId"));
		assertEquals("MQ", sent.getString("nextAction"));
	}

	@Test
	public void executeRunsOneRuleOnTheEvent() {
		// execute runs only the named rule. G_PAY is expected to succeed and set nextAction to
		// Soap. An unknown rule number gives the result failed and a message naming that rule.
		ExecuteResult er = client.execute("G_PAY", event("{checkPoint:'pay'}"));
		assertTrue(er.isSuccess());
		assertEquals("Soap", er.get("nextAction"));
		ExecuteResult unknown = client.execute("R999", event("{checkPoint:'pay'}"));
		assertEquals("failed", unknown.getResult());
		assertEquals("Rule[R999] does not exist.", unknown.getMsg());
	}

	@Test
	public void restartedUpdateRoutineSyncsAgain() throws Exception {
		// Edits the data before resyncing: drops rule R003 and the m002 mapping, empties pay's
		// excluded keys, moves m001's rules to the key m001-web, and removes login from the three
		// check point sections.
		JSONObject data = standIn.read();
		data.getJSONObject("allRules").remove("R003");
		data.getJSONObject("allEventKeyRuleMap").remove("m002");
		data.getJSONObject("allExcludeKeys").put("pay", Collections.emptyList());
		data.getJSONObject("allEventKeyRuleMap").put("m001-web", data.getJSONObject("allEventKeyRuleMap").remove("m001"));
		for (String section : Arrays.asList("allCheckField", "allCheckKeys", "allExcludeKeys")) {
			data.getJSONObject(section).remove("login");
		}
		standIn.write(data);
		try {
			client.restartUpdateRoutine();
			assertFalse(client.getRepositoryService().exist("R003"));
			// DBFactory.getInstance(null) is expected to return the same DB that the resync
			// filled.
			DB db = DBFactory.getInstance(null);
			assertFalse(db.getAllCheckField().containsKey("login") || db.getAllCheckKeys().containsKey("login")
					|| db.getAllExcludeKeys().containsKey("login"));
			// After the resync no rule is left to refuse m002's 99999. m001's rules now apply only
			// under m001-web, so u666 is refused on web and passes on app.
			assertEquals("000", pay("m002", "web", "u2", "99999").getResult());
			assertEquals("002", pay("m001", "web", "u666", "5").getResult());
			assertEquals("000", pay("m001", "app", "u666", "5").getResult());
		} finally {
			// Restoring the data and resyncing in finally means later tests see R003 again even
			// when an assertion above fails. The final assert checks that this resync worked.
			standIn.reset();
			client.restartUpdateRoutine();
		}
		assertTrue(client.getRepositoryService().exist("R003"));
	}
}
