package com.dorreto.sars.rules.engine;

import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.Map;

public interface EngineService {
	static final String STATISTICS_SR_LAST_EXECUTE_TIME = "lastExecuteTime";
	
	public void initService();
	
	public RuleEngine getEngine();
	
	public ExecuteResult executeRule(RuleResource r, Map<String, Object> event);
	
	public VerifyResult verifyRemoteRulesSync(Map<String, Object> event,String channel);

	public VerifyResult verifyRemoteRulesAsync(Map<String, Object> event);

	public void start();

	public void stop();
	
	public EngineContext getEngineContext();
	
	public void collectStatisticsInfo(String key,Object info);
	
	public Object getStatisticsInfo(String key);
}
