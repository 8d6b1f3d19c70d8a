/*
 * Abstract base for a rule definition: its content, number, description, agenda name, engine type,
 * id and whether it runs Local or Remote. Subclasses supply the content as a stream and their own
 * copy. The base adds JSON output through fastjson and value equality and hashing over all seven
 * fields, kept in step so equal resources share a hash.
 */
package com.dorreto.sars.rules.resource;

import com.meidusa.fastjson.JSON;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public abstract class RuleResource implements Serializable {

	// the value computed before hashCode was declared, so rules stored in a local db still load
	private static final long serialVersionUID = 5270154060992691640L;
	
	/**
	 * Expected values for executeType; the setter stores any string, so other values pass through
	 * unchecked.
	 */
	public static final String EXECUTE_TYPE_CLIENT="Local";
	public static final String EXECUTE_TYPE_SERVER="Remote";
	
	protected String resourceContent;
	
	protected String ruleNo;
	
	protected String ruleDescription;
	
	protected String agendaName;
	
	protected String engineType;
	
	protected Long id;
	
	protected String executeType;

	public String getExecuteType() {
		return executeType;
	}

	public void setExecuteType(String executeType) {
		this.executeType = executeType;
	}

	/**
	 * Each subclass decides how the rule content is exposed as a stream.
	 */
	public abstract InputStream getInputStream();
	
	public abstract RuleResource duplicate();

	public String getResourceContent() {
		return resourceContent;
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

	public String getAgendaName() {
		return agendaName;
	}

	public void setAgendaName(String agendaName) {
		this.agendaName = agendaName;
	}

	public String getEngineType() {
		return engineType;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setResourceContent(String resourceContent) {
		this.resourceContent = resourceContent;
	}

	/**
	 * Serializes the runtime object through fastjson, so properties exposed by a subclass can
	 * appear alongside the base fields.
	 */
	public String toJSONString(){
		return JSON.toJSONString(this);
	}
	
	/**
	 * Compares the six string fields with null-safe StringUtils.equals, then requires both ids
	 * null or both present and equal; the concrete subclass is not compared, so two subclasses
	 * holding the same values are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof RuleResource){
			RuleResource rr = ((RuleResource)o);
			if(StringUtils.equals(this.resourceContent, rr.getResourceContent()) && StringUtils.equals(this.ruleNo, rr.getRuleNo()) && StringUtils.equals(this.ruleDescription, rr.getRuleDescription()) 
				&& StringUtils.equals(this.agendaName, rr.getAgendaName()) && StringUtils.equals(this.engineType, rr.getEngineType()) && StringUtils.equals(this.executeType, rr.getExecuteType())){
				if((this.id != null && rr.getId() != null && this.id.equals(rr.getId())) || (this.id == null && rr.getId() == null)){
					return true;
				}
				
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same seven fields that equals compares, with null fields allowed by
		// Objects.hash.
		return Objects.hash(resourceContent, ruleNo, ruleDescription, agendaName, engineType, executeType, id);
	}
	
}
