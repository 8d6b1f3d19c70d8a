/*
 * Fills the local repository's stored rule parameters with one JSON text per ParameterType and
 * checks that ClientParameterService returns each as the matching Support subclass, with its value
 * as text, its code kept, and null for an unknown code.
 */
package com.dorreto.rms.rules.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.repository.RepositoryServiceImpl;
import com.dorreto.sars.shared.param.model.IpRangeSupport;
import com.dorreto.sars.shared.param.model.JSONSupport;
import com.dorreto.sars.shared.param.model.KeySupport;
import com.dorreto.sars.shared.param.model.ListSupport;
import com.dorreto.sars.shared.param.model.NumberRangeSupport;
import com.dorreto.sars.shared.param.model.NumberSupport;
import com.dorreto.sars.shared.param.model.Parameter;
import com.dorreto.sars.shared.param.model.StringSupport;

import java.util.Map;

import org.junit.Test;

public class ClientParameterServiceTest {

	@Test
	public void eachStoredTypeComesBackAsItsSupport() {
		// A bare EngineContext without path or servers is enough, since the test writes parameters
		// straight into the repository's map.
		RepositoryServiceImpl repositoryService = new RepositoryServiceImpl(new EngineContext(), null);
		Map<String, String> stored = repositoryService.getLocalRepsoitory().getAllRuleParameters();
		stored.put("greeting", "{\"code\":\"greeting\",\"type\":\"STRING\",\"value\":\"hello\"}");
		stored.put("limit", "{\"code\":\"limit\",\"type\":\"NUMBER\",\"value\":\"12.5\"}");
		// The array ["u1","u2"] comes back as exactly that compact text.
		stored.put("blackUsers", "{\"code\":\"blackUsers\",\"type\":\"LIST\",\"value\":[\"u1\",\"u2\"]}");
		stored.put("channels", "{\"code\":\"channels\",\"type\":\"MAP\",\"value\":{\"web\":\"W\"}}");
		stored.put("groups", "{\"code\":\"groups\",\"type\":\"MAP_LIST\",\"value\":{\"vip\":[\"a\"]}}");
		stored.put("office", "{\"code\":\"office\",\"type\":\"IP_RANGE\",\"value\":[\"10.0.0.1-10.0.0.9\"]}");
		// This range is stored already as a string, so its value returns unchanged, space
		// included.
		stored.put("amounts", "{\"code\":\"amounts\",\"type\":\"NUMBER_RANGE\",\"value\":\"[100, 200]\"}");
		ClientParameterService params = new ClientParameterService();
		params.setRepositoryService(repositoryService);

		assertSupport(StringSupport.class, "hello", params.get("greeting"));
		assertSupport(NumberSupport.class, "12.5", params.get("limit"));
		assertSupport(ListSupport.class, "[\"u1\",\"u2\"]", params.get("blackUsers"));
		assertSupport(KeySupport.class, "{\"web\":\"W\"}", params.get("channels"));
		assertSupport(JSONSupport.class, "{\"vip\":[\"a\"]}", params.get("groups"));
		assertSupport(IpRangeSupport.class, "[\"10.0.0.1-10.0.0.9\"]", params.get("office"));
		assertSupport(NumberRangeSupport.class, "[100, 200]", params.get("amounts"));
		assertEquals("greeting", params.get("greeting").getCode());
		assertNull(params.get("missing"));
	}

	private static void assertSupport(Class<?> support, String value, Parameter param) {
		// Compares exact classes, which matters because JSONSupport extends KeySupport and
		// IpRangeSupport extends ListSupport, so an instanceof check would accept a subclass where
		// the parent is expected.
		assertEquals(support, param.getClass());
		assertEquals(value, param.getValue());
	}
}
