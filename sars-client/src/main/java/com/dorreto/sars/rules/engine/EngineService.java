/*
 * Contract for a service that owns a rule engine and its context, runs a single rule resource
 * against an event map, and verifies events against a given list of local rules or against remote
 * rules, synchronously for a channel or asynchronously. It also has start/stop lifecycle methods
 * and a string-keyed store of statistics values.
 */
package com.dorreto.sars.rules.engine;

import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.List;
import java.util.Map;

public interface EngineService {

    /**
     * Statistics key for the time of the last rule execution, for use with collectStatisticsInfo
     * and getStatisticsInfo.
     */
    public static final String STATISTICS_SR_LAST_EXECUTE_TIME = "lastExecuteTime";

    public void initService();

    public RuleEngine getEngine();

    public ExecuteResult executeRule(RuleResource rr, Map<String, Object> event);

    public VerifyResult verifyLocalRules(Map<String, Object> event, List<ExecuteRuleInfo> localRules);

    public VerifyResult verifyRemoteRulesSync(Map<String, Object> event, String channel);

    public VerifyResult verifyRemoteRulesAsync(Map<String, Object> event);

    public void start();

    public void stop();

    public EngineContext getEngineContext();
    
    public void collectStatisticsInfo(String key, Object value);
    
    public Object getStatisticsInfo(String key);
}
