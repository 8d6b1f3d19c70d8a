/*
 * Holds rule text as an in-memory string and hands it to callers as a byte stream. The constructor
 * fills the inherited fields, and duplicate rebuilds an equal instance from the getter values.
 */
package com.dorreto.sars.rules.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.drools.core.util.StringUtils;

public class StringRuleResource extends RuleResource {
    
    public StringRuleResource() {
    }
    
    public StringRuleResource(String resourceContent, String ruleNo, String ruleDescription, String agendaName, String engineType, Long id, String executeType) {
        this.resourceContent = resourceContent;
        this.ruleNo = ruleNo;
        this.ruleDescription = ruleDescription;
        this.agendaName = agendaName;
        this.engineType = engineType;
        this.id = id;
        this.executeType = executeType;
    }

    @Override
    public InputStream getInputStream() {
        // Null or empty content returns null rather than an empty stream. getBytes uses the
        // platform default charset.
        if (!StringUtils.isEmpty(resourceContent)) {
            return new ByteArrayInputStream(resourceContent.getBytes());
        } else {
            return null;
        }
    }


    
    @Override
    public RuleResource duplicate() {
        return new StringRuleResource(this.getResourceContent(), this.getRuleNo(), this.getRuleDescription(), this.getAgendaName(), this.getEngineType(), this.getId(), this.getExecuteType());
    }

}
