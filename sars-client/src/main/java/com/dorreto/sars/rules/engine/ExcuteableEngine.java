/*
 * Declares the running side of a rule engine: execute applies one rule resource to an event, and
 * verify checks an event against a supplied list of active rules.
 */
package com.dorreto.sars.rules.engine;

import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.List;
import java.util.Map;

public interface ExcuteableEngine {
    public ExecuteResult execute(RuleResource r, Map<String, ?> event);

	public VerifyResult verify(Map<String, Object> event,
			List<ExecuteRuleInfo> activeRules);
}
