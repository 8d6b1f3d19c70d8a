/*
 * Builds a repository whose contents come from a remote SOAP policy service. The constructor
 * requires a configured WSDL address and creates the service port through initSoap. It then calls
 * loadRepository, which sends the context's check points as a JSON array and merges the returned
 * JSON object into the maps inherited from Repository while holding the shared lock. Construction
 * fails if that first load reports false, and updateRepository always throws.
 */
package com.dorreto.sars.rules.repository;

import com.meidusa.fastjson.JSON;
import com.meidusa.fastjson.JSONObject;
import com.dorreto.rms.rules.ws.PolicyRemoteService;
import com.dorreto.rms.rules.ws.PolicyRemoteServiceImplService;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;
import com.dorreto.sars.rules.resource.StringRuleResource;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <ul>
 * Title: 策略远程获取类。
 * </ul>
 * 
 */
public class RemoteRepository extends Repository {

	private static final Log logger = LogFactory.getLog(RemoteRepository.class);

	/**
	 * Top-level field names in the JSON object returned by loadPolicy; each names the inherited
	 * map that its value is merged into.
	 */
	private static final String ALL_RULES = "allRules";
	private static final String ALL_CHECK_KEYS = "allCheckKeys";
	private static final String ALL_CHECK_FIELD = "allCheckField";
	private static final String ALL_EVENT_KEY_RULE_MAP = "allEventKeyRuleMap";
	private static final String ALL_EXCLUDE_KEYS = "allExcludeKeys";
	private static final String ALL_POLICY_RULE_PARAMETERS = "allPolicyRuleParameters";
	private static final String ALL_GLOABLE_POLICIES = "allGloablePolicies";
	private static final String ALL_RULE_PARAMETERS = "allRuleParameters";

	private PolicyRemoteServiceImplService policyRemoteServer;
	private PolicyRemoteService policyRemoteService;

	/**
	 * <ul>
	 * 当前Repostory Engine 上线文Context
	 * </ul>
	 * 
	 * @param context
	 */
	public RemoteRepository(EngineContext context) throws IOException {
		super(context);
		// An empty or null WSDL address is rejected before any network setup, and a first load
		// that returns false becomes an IOException, so callers never receive an instance whose
		// load reported failure.
		if (!StringUtils.isEmpty(this.context.getRuleServerWSDL())) {
			initSoap(this.context);
			if (!loadRepository()) {
				throw new IOException("Read remote repository from server failed.");
			}
		} else {
			throw new RuntimeException("Invalid sars client config:no rule server wsdl configed.");
		}
	}

	/**
	 * 初始化SOAP接口.
	 * 
	 * @param context
	 */
	private void initSoap(EngineContext context) {
		// Builds the service and port only while either is still null, so repeated calls reuse the
		// existing port.
		if (this.policyRemoteServer == null || this.policyRemoteService == null) {
			URL wsdlURL = null;
			try {
				Validate.notEmpty(context.getRuleServerWSDL(), "ruleServerWSDL is empty.");
				wsdlURL = new URL(context.getRuleServerWSDL());
			} catch (Exception ex) {
				logger.error("Init rule policy server exception:" + ex.getMessage());
				// A malformed URL is wrapped in an unchecked exception, which leaves the
				// constructor instead of the IOException used for load failures.
				throw new RuntimeException("Invalid WSDL URL.", ex);
			}
			this.policyRemoteServer = new PolicyRemoteServiceImplService(wsdlURL, PolicyRemoteServiceImplService.SERVICE);
			this.policyRemoteService = this.policyRemoteServer.getPolicyRemoteServiceImplPort();
		}
	}

	/**
	 * 从远程服务器同步策略.
	 */
	@Override
	public boolean loadRepository() {
		// The lock is held across the remote call and the whole merge, so the locking readers in
		// Repository wait until the merge ends rather than see part of it.
		lock.lock();
		try {
			List<String> checkPoints = this.context.getCheckPoints();
			String checkPointsJson = JSON.toJSONString(checkPoints);
			String json = null;
			if (policyRemoteService != null) {
				json = policyRemoteService.loadPolicy(checkPointsJson);
			} else {
				throw new RuntimeException("Please init Soap.");
			}
			// Each section is merged with putAll or put, which adds and overwrites entries but
			// never removes keys that are absent from the response.
			JSONObject remote = JSON.parseObject(json);
			// 加载检查项.
			Map<String, List<String>> allCheckField = (Map) remote.get(ALL_CHECK_FIELD);
			// The first three sections are optional; when one is missing, the existing map is left
			// untouched.
			if ( allCheckField  != null) {
				this.allCheckField.putAll(allCheckField);
			}

			Map<String, List<String>> allCheckKeys = (Map) remote.get(ALL_CHECK_KEYS);
			if (allCheckKeys != null) {
				this.allCheckKeys.putAll(allCheckKeys);
			}

			Map<String, String> allGloablePolicies = (Map) remote.get(ALL_GLOABLE_POLICIES);
			if (allGloablePolicies != null) {
				this.allGloablePolicies.putAll(allGloablePolicies);
			}

			Map<String, List<Object>> allEventKeyRuleMap = (Map) remote.get(ALL_EVENT_KEY_RULE_MAP);
			// Unlike the sections above, allEventKeyRuleMap and allRules have no null check, so a
			// missing one throws a NullPointerException. The catch below turns that into a false
			// return, and the sections merged earlier stay merged.
			for (String key : allEventKeyRuleMap.keySet()) {
				List<Object> list = allEventKeyRuleMap.get(key);
				if (list == null) {
					continue;
				}
				List<PolicyRule> pList = new ArrayList<PolicyRule>();
				for (Object o : list) {
					// Each list element arrives as a generic JSON value; writing it back to text
					// and parsing it as PolicyRule yields a typed object. A key whose list is null
					// is skipped.
					String j = JSON.toJSONString(o);
					PolicyRule p = JSON.parseObject(j, PolicyRule.class);
					pList.add(p);
				}
				this.allEventKeyRuleMap.put(key, pList);
			}

			// 加载规则
			Map<String, Map> allRules = (Map) remote.get(ALL_RULES);
			for(String key : allRules.keySet()){
				Map m = allRules.get(key);
				if (m == null) {
					continue;
				}
				String j = JSON.toJSONString(m);
				// Every rule definition is materialised as a StringRuleResource, whatever its
				// content.
				RuleResource r = JSON.parseObject(j, StringRuleResource.class);
				this.allRules.put(key, r);
			}

			Map<String, List<String>> allExcludeKeys = (Map) remote.get(ALL_EXCLUDE_KEYS);
			// These last three sections are not null-checked either; ConcurrentHashMap.putAll
			// rejects a null map or null keys and values, which also ends in the false return.
			this.allExcludeKeys.putAll(allExcludeKeys);

			Map<String, Map<String, String>> allPolicyRuleParameters = (Map) remote.get(ALL_POLICY_RULE_PARAMETERS);
			this.allPolicyRuleParameters.putAll(allPolicyRuleParameters);

			Map<String, String> allRuleParameters = (Map) remote.get(ALL_RULE_PARAMETERS);
			this.allRuleParameters.putAll(allRuleParameters);
		} catch (Exception e) {
			// Any failure, including a SOAP fault or an unparsable response, is logged and
			// reported as false; the finally block still releases the lock.
			logger.error("load local repository failed.", e);
			return false;
		} finally {
			lock.unlock();
		}
		return true;
	}

	@Override
	public boolean updateRepository(Repository newRepo) {
		// Always throws; the contents of a remote repository change only through loadRepository.
		throw new RuntimeException("Could not update remote repository.");
	}
}
