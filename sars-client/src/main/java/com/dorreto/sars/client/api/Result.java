/*
 * Carries a result code and message fixed at construction, plus a rule number, rule description
 * and list of failed rules filled in later through setters; isPriorTo ranks two results by their
 * codes.
 */
package com.dorreto.sars.client.api;

import java.util.List;

/**
 * 结果基类：结果码、信息，以及产生它的规则
 * 
 * 
 */
public class Result {

	private String result;

	private String msg;

	private String ruleNo;

	private String ruleDescription;

	private List<String> rulesNotPassed;

	public Result(String result, String msg) {
		this.result = result;
		this.msg = msg;
	}

	/**
	 * Any result outranks null; otherwise the greater code outranks ("001" over "000"), and equal
	 * codes do not outrank.
	 */
	public boolean isPriorTo(Result r) {
		if (r == null) {
			return true;
		}
		// Codes compare as text, character by character, so only codes of equal width keep numeric
		// order: "002" outranks "001", but "10" would rank below "9".
		return result.compareTo(r.getResult()) > 0;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public String getRuleNo() {
		return ruleNo;
	}

	public void setRuleNo(String ruleNo) {
		this.ruleNo = ruleNo;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public void setRuleDescription(String ruleDescription) {
		this.ruleDescription = ruleDescription;
	}

	public List<String> getRulesNotPassed() {
		return rulesNotPassed;
	}

	public void setRulesNotPassed(List<String> rulesNotPassed) {
		this.rulesNotPassed = rulesNotPassed;
	}
}
