/*
 * Pairs a rule resource with a string parameter map for one execution, plus a short-circuit flag
 * and a next-action string that callers set after construction. The execute type is read through
 * the wrapped rule, so replacing the rule with setRule changes it.
 */
package com.dorreto.sars.rules.policy;

import com.dorreto.sars.rules.resource.RuleResource;

import java.util.Map;

public class ExecuteRuleInfo {
	private RuleResource rule;
	private Map<String, String> parameters;
	
	private boolean shortCircuit;
	private String nextAction;

	
	/**
	 * Rejects a null rule up front because getExecuteType reads through it, while a null
	 * parameters map is accepted; shortCircuit starts false until set.
	 */
	public ExecuteRuleInfo(RuleResource rule, Map<String, String> parameters){
		if(rule == null){
			throw new RuntimeException("rule is null.");
		}
		this.rule = rule;
		this.parameters = parameters;
		this.shortCircuit = false;
	}
	
	public boolean isShortCircuit() {
		return shortCircuit;
	}

	public void setShortCircuit(boolean shortCircuit) {
		this.shortCircuit = shortCircuit;
	}
	public String getExecuteType() {
		return rule.getExecuteType();
	}

	public RuleResource getRule() {
		return rule;
	}

	public void setRule(RuleResource rule) {
		this.rule = rule;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public String getNextAction() {
		return nextAction;
	}

	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
	}

}
