package com.dorreto.rms.rules.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.repository.RepositoryServiceImpl;
import com.dorreto.sars.shared.param.model.IpRangeSupport;
import com.dorreto.sars.shared.param.model.JSONSupport;
import com.dorreto.sars.shared.param.model.KeySupport;
import com.dorreto.sars.shared.param.model.ListSupport;
import com.dorreto.sars.shared.param.model.NumberRangeSupport;
import com.dorreto.sars.shared.param.model.NumberSupport;
import com.dorreto.sars.shared.param.model.StringSupport;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClientParameterServiceTest {

	private static ClientParameterService params;

	@BeforeClass
	public static void storeParameters() {
		RepositoryServiceImpl repositoryService = new RepositoryServiceImpl(new EngineContext(), null);
		Map<String, String> stored = repositoryService.getLocalRepsoitory().getAllRuleParameters();
		stored.put("greeting", "{\"code\":\"greeting\",\"type\":\"STRING\",\"value\":\"hello\"}");
		stored.put("limit", "{\"code\":\"limit\",\"type\":\"NUMBER\",\"value\":\"12.5\"}");
		stored.put("broken", "{\"code\":\"broken\",\"type\":\"NUMBER\",\"value\":\"twelve\"}");
		stored.put("blackUsers", "{\"code\":\"blackUsers\",\"type\":\"LIST\",\"value\":[\"u1\",\"u2\"]}");
		stored.put("channels", "{\"code\":\"channels\",\"type\":\"MAP\",\"value\":{\"web\":\"W\"}}");
		stored.put("groups", "{\"code\":\"groups\",\"type\":\"MAP_LIST\",\"value\":{\"vip\":[\"a\",\"b\"]}}");
		stored.put("office", "{\"code\":\"office\",\"type\":\"IP_RANGE\",\"value\":[\"10.0.0.1-10.0.0.9\",\"192.168.1.7\"]}");
		stored.put("amounts", "{\"code\":\"amounts\",\"type\":\"NUMBER_RANGE\",\"value\":\"[100, 200]\"}");
		params = new ClientParameterService();
		params.setRepositoryService(repositoryService);
	}

	@Test
	public void unknownCodeGivesNull() {
		assertNull(params.get("missing"));
	}

	@Test
	public void stringAndNumber() {
		StringSupport greeting = (StringSupport) params.get("greeting");
		assertEquals("greeting", greeting.getCode());
		assertEquals("hello", greeting.getString());
		assertEquals(new BigDecimal("12.5"), ((NumberSupport) params.get("limit")).getNumber());
		try {
			((NumberSupport) params.get("broken")).getNumber();
			throw new AssertionError("a value that is no number must be refused");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void listAndKeys() {
		ListSupport blackUsers = (ListSupport) params.get("blackUsers");
		assertTrue(blackUsers.contains("u2"));
		assertFalse(blackUsers.contains("u3"));
		KeySupport channels = (KeySupport) params.get("channels");
		assertEquals("W", channels.getString("web"));
		assertNull(channels.getString("app"));
		JSONSupport groups = (JSONSupport) params.get("groups");
		assertEquals(Arrays.asList("a", "b"), groups.getList("vip"));
		assertNull(groups.getList("basic"));
	}

	@Test
	public void ranges() {
		IpRangeSupport office = (IpRangeSupport) params.get("office");
		assertTrue(office.inRange("10.0.0.9"));
		assertTrue(office.inRange("192.168.1.7"));
		assertFalse(office.inRange("10.0.0.10"));
		assertFalse(office.inRange("192.168.1.8"));
		NumberRangeSupport amounts = (NumberRangeSupport) params.get("amounts");
		assertTrue(amounts.inRange(100));
		assertTrue(amounts.inRange(200.0));
		assertFalse(amounts.inRange(200.5));
	}
}
