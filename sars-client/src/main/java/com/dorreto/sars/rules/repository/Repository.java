/*
 * Holds the in-memory policy data used for risk checks: rules by rule number, per-check-point key,
 * field and exclusion lists, rule lists by event key, parameters and global policy settings.
 * Subclasses fill the maps through loadRepository and replace their contents through
 * updateRepository. The lookups for event rules, policy parameters and check-point lists take the
 * shared lock and return new collections. The plain getters, setters, getGloableRuleNo and getRule
 * work on the live maps without the lock.
 */
package com.dorreto.sars.rules.repository;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.policy.Policy;
import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;

/**
 * <ul>
 * Title: 策略资源抽象类。
 * </ul>
 * Description: 记载了系统中用于进行风险检测的策略信息。
 * 
 */
public abstract class Repository {

	/**
	 * <ul>
	 * 记载了全部的规则资源。k：ruleNo ,v:规则。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, RuleResource> allRules;

	/**
	 * <ul>
	 * 记载了全部的检测点及检测点对应的需要检测的项。k:检测点,v :关联key。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, List<String>> allCheckKeys;

	/**
	 * <ul>
	 * 记载了各检测点事件中必须存在的字段。k:检测点,v :字段名。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, List<String>> allCheckField;

	/**
	 * <ul>
	 * 记载了事件key对应的策略规则，key由检测点关联字段的值以"-"拼接而成。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, List<PolicyRule>> allEventKeyRuleMap;

	/**
	 * <ul>
	 * 记载了全部的检测点及检测点对应的屏蔽无需检测的项。k:检测点,v :关联key。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, List<String>> allExcludeKeys;

	/**
	 * <ul>
	 * 记载了策略规则的参数。k ： policyId + "-" + ruleNo。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, Map<String, String>> allPolicyRuleParameters;

	/**
	 * <ul>
	 * 记载了全部的全局性策略配置。
	 * </ul>
	 */
	protected ConcurrentHashMap<String, String> allGloablePolicies;

	/**
	 * <ul>
	 * 记载了全部的规则参数
	 * </ul>
	 */
	protected ConcurrentHashMap<String, String> allRuleParameters;

	/**
	 * Supplies configuration to subclasses, such as the WSDL address and the check points that
	 * RemoteRepository reads.
	 */
	protected EngineContext context;

	/**
	 * <ul>
	 * 更新或加载仓库资源锁。
	 * </ul>
	 */
	protected ReentrantLock lock = new ReentrantLock();

	/**
	 * <ul>
	 * 当前Repostory Engine 上线文Context
	 * </ul>
	 * 
	 * @param context
	 */
	public Repository(EngineContext context) {
		// Every map starts empty and non-null, so lookups made before any load find nothing
		// instead of failing.
		this.context = context;
		this.allCheckField = new ConcurrentHashMap<String, List<String>>();
		this.allCheckKeys = new ConcurrentHashMap<String, List<String>>();
		this.allEventKeyRuleMap = new ConcurrentHashMap<String, List<PolicyRule>>();
		this.allExcludeKeys = new ConcurrentHashMap<String, List<String>>();
		this.allRules = new ConcurrentHashMap<String, RuleResource>();
		this.allPolicyRuleParameters = new ConcurrentHashMap<String, Map<String, String>>();
		this.allGloablePolicies = new ConcurrentHashMap<String, String>();
		this.allRuleParameters = new ConcurrentHashMap<String, String>();
	}

	/**
	 * 同步策略信息，加载到本地。
	 */
	public abstract boolean loadRepository();

	/**
	 * 更新仓库信息
	 */
	public abstract boolean updateRepository(Repository newRepo);

	/**
	 * 根据事件key查出所有的规则，并复制。
	 * 
	 * @param eventKey
	 * @return
	 */
	public List<PolicyRule> getEventRules(String eventKey) {
		// A blank or null event key, such as the null key built when no check key applies, yields
		// an empty list without taking the lock.
		List<PolicyRule> ret = new ArrayList<PolicyRule>();
		if (StringUtils.isEmpty(eventKey)) {
			return ret;
		}
		lock.lock();
		try {
			List<PolicyRule> p = allEventKeyRuleMap.get(eventKey);
			if (p != null) {
				for (PolicyRule pr : p) {
					// Adds each rule's duplicate() result rather than the stored instance, keeping
					// the stored order; an unknown key gives an empty list.
					ret.add(pr.duplicate());
				}
			}
		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * 根据给定的策略，查出对应的参数。
	 * 
	 * @param pr
	 * @return
	 */
	public Map<String, String> getPolicyRuleParameter(PolicyRule pr) {
		// A null rule gives an empty map; the result is always a fresh HashMap the caller may
		// modify.
		Map<String, String> ret = new HashMap<String, String>();
		if (pr == null) {
			return ret;
		}
		lock.lock();
		try {
			// The lookup key joins the policy id and the rule number with a hyphen; for example,
			// policy id 7 and rule number R01 give "7-R01".
			String key = pr.getPolicyId() + "-" + pr.getRuleNo();
			Map<String, String> p = allPolicyRuleParameters.get(key);
			if (p != null) {
				ret.putAll(p);
			}
		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * 根据检测点，获取对应的，全局策略配置。
	 * 
	 * @param checkPoint
	 * @return
	 */
	public String getGloableRuleNo(String checkPoint) {
		// Reads without the lock; ConcurrentHashMap.get throws NullPointerException for a null
		// check point.
		return this.allGloablePolicies.get(checkPoint);
	}
	/**
	 * <ul>
	 * 获取检测点对应的关联key。
	 * </ul>
	 * 
	 * @return
	 */
	public List<String> getCheckKeys(String checkPoint) {
		// Returns a copy of the stored list, which is empty when the check point has no entry.
		return getResourceField("allCheckKeys", checkPoint);
	}

	/**
	 * 获取全部字段资源
	 * 
	 * @param checkPoint
	 * @return
	 */
	public List<String> getCheckField(String checkPoint) {
		return getResourceField("allCheckField", checkPoint);
	}

	/**
	 * checkFields
	 * 
	 * @param checkPoint
	 * @param event
	 */
	public void checkFields(String checkPoint, Map<String, ?> event) {
		List<String> fields = getCheckField(checkPoint);
		// A check point with no required fields accepts any event.
		if (null == fields || 0 >= fields.size()) {
			return;
		}
		for (String field : fields) {
			// Only key presence is tested, so a field mapped to null still passes; the first
			// missing field aborts the check with an IllegalArgumentException naming it.
			if (!event.containsKey(field)) {
				throw new IllegalArgumentException(field + " is empty.");
			}

		}
	}

	/**
	 * <ul>
	 * 获取检测点对应的屏蔽字段。
	 * </ul>
	 * 
	 * @return
	 */
	public List<String> getExcludeKeys(String checkPoint) {
		return getResourceField("allExcludeKeys", checkPoint);
	}

	/**
	 * 根据key type和检测点，获取字段资源信息。
	 * 
	 * @param fieldType
	 * @param checkPoint
	 * @return
	 */
	private List<String> getResourceField(String fieldType, String checkPoint) {
		// fieldType selects one of the three list maps by its field name. The copy is taken under
		// the lock, so it waits for any loadRepository that holds the lock.
		List<String> ret = new ArrayList<String>();
		lock.lock();
		try {
			List<String> list = null;
			if ("allCheckField".equals(fieldType)) {
				list = allCheckField.get(checkPoint);
			} else if ("allCheckKeys".equals(fieldType)) {
				list = allCheckKeys.get(checkPoint);
			} else if ("allExcludeKeys".equals(fieldType)) {
				list = allExcludeKeys.get(checkPoint);
			} else {
				// Reached only for a name other than the three fixed names that the public callers
				// pass.
				throw new RuntimeException("Invalid fieldType[" + fieldType + "]");
			}
			if (list != null) {
				ret.addAll(list);
			}
		} finally {
			lock.unlock();
		}
		return ret;
	}

	/**
	 * Returns the live map rather than a copy and reads it without the lock, so any change the
	 * caller makes alters the repository.
	 */
	public Map<String, RuleResource> getAllRules() {
		return allRules;
	}

	/**
	 * Each setter replaces the whole map reference without taking the lock; a reader already
	 * holding the old map keeps using it.
	 */
	public void setAllRules(ConcurrentHashMap<String, RuleResource> allRules) {
		this.allRules = allRules;
	}

	public Map<String, List<String>> getAllCheckKeys() {
		return allCheckKeys;
	}

	public Map<String, String> getAllGloablePolicies() {
		return this.allGloablePolicies;
	}

	public void setAllGloablePolicies(ConcurrentHashMap<String, String> allGloablePolicies) {
		this.allGloablePolicies = allGloablePolicies;
	}

	public void setAllCheckKeys(ConcurrentHashMap<String, List<String>> allCheckKeys) {
		this.allCheckKeys = allCheckKeys;
	}

	public Map<String, List<String>> getAllCheckField() {
		return this.allCheckField;
	}

	public void setAllCheckField(ConcurrentHashMap<String, List<String>> allCheckField) {
		this.allCheckField = allCheckField;
	}

	public Map<String, List<PolicyRule>> getAllEventKeyRuleMap() {
		return allEventKeyRuleMap;
	}

	public void setAllEventKeyRuleMap(ConcurrentHashMap<String, List<PolicyRule>> allEventKeyRuleMap) {
		this.allEventKeyRuleMap = allEventKeyRuleMap;
	}

	public Map<String, List<String>> getAllExcludeKeys() {
		return allExcludeKeys;
	}

	public void setAllExcludeKeys(ConcurrentHashMap<String, List<String>> allExcludeKeys) {
		this.allExcludeKeys = allExcludeKeys;
	}

	public Map<String, Map<String, String>> getAllPolicyRuleParameters() {
		return allPolicyRuleParameters;
	}

	public void setAllPolicyRuleParameters(ConcurrentHashMap<String, Map<String, String>> allPolicyRuleParameters) {
		this.allPolicyRuleParameters = allPolicyRuleParameters;
	}

	public List<Policy> getAllPolicies() {
		// Always throws; this class keeps no list of Policy objects.
		throw new RuntimeException("Not implemented.");
	}

	public RuleResource getRule(String ruleNo) {
		// Unlocked lookup by rule number; returns null for an unknown rule.
		return this.allRules.get(ruleNo);
	}

	public ConcurrentHashMap<String, String> getAllRuleParameters() {
		return allRuleParameters;
	}

	public void setAllRuleParameters(ConcurrentHashMap<String, String> allRuleParameters) {
		this.allRuleParameters = allRuleParameters;
	}

}
