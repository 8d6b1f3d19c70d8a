/*
 * Checks that RuleEngineImpl.update loads each rule on its own. A rule that does not compile makes
 * update return false, but the other rule is still loaded and can be verified.
 */
package com.dorreto.sars.rules.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorreto.sars.rules.resource.StringRuleResource;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class RuleEngineImplTest {

	/**
	 * Builds a one-rule DRL package in which ruleNo is the package, the rule name and every
	 * resource id. The rule matches any Map and runs the given then part, for example putting
	 * result 007 into the event.
	 */
	static StringRuleResource rule(String ruleNo, String then) {
		return new StringRuleResource("package " + ruleNo + "\nimport java.util.Map;\n"
				+ "global com.dorreto.rms.rules.service.ResourceService resource;\nglobal org.apache.commons.logging.Log logger;\n"
				+ "rule \"" + ruleNo + "\"\nwhen\n    $e : Map()\nthen\n    " + then + "\nend", ruleNo, ruleNo, ruleNo, "drools", 1L, "Local");
	}

	@Test
	public void updateWithARuleThatDoesNotCompileFailsAndLoadsTheOthers() {
		RuleEngineImpl engine = new RuleEngineImpl(new EngineContext(), null);
		assertFalse(engine.update(Arrays.asList(rule("broken", "noSuchMethod();"), rule("good", "$e.put(\"result\", \"007\");")), null));
		assertEquals("007", engine.verify("good", new HashMap<String, Object>(), new HashMap<String, String>()).getResult());
	}
}
