/*
 * Holds one link between a policy id and a rule number, with a short-circuit flag and a
 * next-action string, and can copy itself field by field.
 */
package com.dorreto.sars.rules.policy;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PolicyRule implements Serializable {
	
	private Long policyId;
 
	private String ruleNo;
	
	private boolean shortCircuit;
	
	private String nextAction;
	
	
	/**
	 * Builds a new object carrying the same four values; the fields are a Long, two Strings and a
	 * boolean, so the copy shares no mutable state with the original.
	 */
	public PolicyRule duplicate(){
		PolicyRule pr = new PolicyRule();
		pr.setPolicyId(policyId);
		pr.setRuleNo(ruleNo);
		pr.setNextAction(nextAction);
		pr.setShortCircuit(shortCircuit);
		return pr;
	}
	

	public String getNextAction() {
		return nextAction;
	}

	public void setNextAction(String nextAction) {
		this.nextAction = nextAction;
	}

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}

	public String getRuleNo() {
		return ruleNo;
	}

	public void setRuleNo(String ruleNo) {
		this.ruleNo = ruleNo;
	}

	public boolean isShortCircuit() {
		return shortCircuit;
	}

	public void setShortCircuit(boolean shortCircuit) {
		this.shortCircuit = shortCircuit;
	}
	
	/**
	 * Two entries are equal when rule number, policy id and short-circuit flag all match, with
	 * null matching null; nextAction is not compared, so entries differing only in it count as
	 * equal.
	 */
	@Override
	public boolean equals(Object e){
		if(e instanceof PolicyRule){
			PolicyRule pr = (PolicyRule)e;
			if(StringUtils.equals(this.ruleNo, pr.getRuleNo()) && ObjectUtils.equals(pr.getPolicyId(), this.policyId) && pr.isShortCircuit() == this.shortCircuit){
				return true;
			}
		}
		
		return false;
	}

}
