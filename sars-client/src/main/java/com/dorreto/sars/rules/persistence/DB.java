/*
 * Keeps the rule engine's configuration in a disk file through a JDBM record manager, as eight
 * named persistent hash maps. They hold rule resources by rule number; check keys, check fields
 * and exclude keys per check point; policy rule lists per event key; parameters per policy rule
 * key; global policies per check point; and shared rule parameters. The constructor opens the file
 * and binds every map by its record name, the add, set and remove methods stage changes in those
 * maps, and commit() writes them through the record manager. List and map values are put into new
 * containers before storing, so later changes to the caller's collections do not reach the file.
 */
package com.dorreto.sars.rules.persistence;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdbm.PrimaryHashMap;
import jdbm.RecordManager;
import jdbm.RecordManagerFactory;

import org.apache.commons.lang.StringUtils;

/**
 * 数据库的封装类
 */
public class DB {

	/**
	 * Record names under which each map is kept inside the db file; renaming one makes the
	 * constructor bind a different record, so data stored under the old name would no longer be
	 * read.
	 */
	public static final  String ALL_RULE = "allRules";
	public static final  String ALL_CHECK_KEYS = "allCheckKeys";
	public static final  String ALL_CHECK_FIELD = "allCheckField";
	public static final  String ALL_EVENT_KEY_RULE_MAP = "allEventKeyRuleMap";
	public static final  String ALL_EXCLUDE_KEYS = "allExcludeKeys";
	public static final  String ALL_POLICY_RULE_PARAMETERS = "allPolicyRuleParameters";
	public static final  String ALL_GLOABL_POLICY = "allGloablePolicies";
	public static final  String ALL_RULE_PARAMETERS = "allRuleParameters";
	/**
	 * Base name of the store, joined to the context path in the constructor.
	 */
	public static final  String DB_FILE_NAME = "db";
	
	/**
	 * 文件名
	 */
	String fileName;
	/**
	 * 用于管理 记录
	 */
	RecordManager recordManager;
	/**
	 * 缓存所有的规则
	 */
	PrimaryHashMap<String, RuleResource> allRules;
	/**
	 * 确认点下面有哪些检查条件
	 */
	PrimaryHashMap<String, List<String>> allCheckKeys;
	/**
	 * 确认点下面有哪些的fields
	 */
	PrimaryHashMap<String, List<String>> allCheckField;
	/**
	 * 事件有哪些规则
	 */
	PrimaryHashMap<String, List<PolicyRule>> allEventKeyRuleMap;
	/**
	 * 确认点下面需要排除的值
	 */
	PrimaryHashMap<String, List<String>> allExcludeKeys;
	/**
	 * 每个规则包含的参数
	 */
	PrimaryHashMap<String, Map<String, String>> allPolicyRuleParameters;
	/**
	 * 全局的策略
	 */
	PrimaryHashMap<String, String> allGloablePolicies;
	/**
	 * 缓存各个参数
	 */
	PrimaryHashMap<String, String> allRuleParameters;
	EngineContext context = null;

	/**
	 * 初试化数据库文件
	 * 
	 * @param context
	 * @throws IOException
	 */
	public DB(EngineContext context) throws IOException {
		this.context = context;
		// For a path of /data/sars on a Unix system the store name becomes /data/sars/db, and the
		// record manager opens its files under that name.
		this.fileName = context.getPath() + File.separator + DB_FILE_NAME;
		recordManager = RecordManagerFactory.createRecordManager(fileName);
		// Each map is looked up by its record name, so reopening the same file gives back what was
		// committed earlier.
		allRules = recordManager.hashMap(ALL_RULE);
		allCheckKeys = recordManager.hashMap(ALL_CHECK_KEYS);
		allCheckField = recordManager.hashMap(ALL_CHECK_FIELD);
		allExcludeKeys = recordManager.hashMap(ALL_EXCLUDE_KEYS);
		allEventKeyRuleMap = recordManager.hashMap(ALL_EVENT_KEY_RULE_MAP);
		allPolicyRuleParameters = recordManager.hashMap(ALL_POLICY_RULE_PARAMETERS);
		allGloablePolicies = recordManager.hashMap(ALL_GLOABL_POLICY);
		allRuleParameters = recordManager.hashMap(ALL_RULE_PARAMETERS);
	}

    public  void setGloablPolicy(String checkPoint,String ruleNo){
    	 allGloablePolicies.put(checkPoint, ruleNo);
    }
    
    public void addPolicyRuleParameters(String policyRuleKey,Map<String,String> parameters){
       // A null parameter map is stored as an empty map rather than skipped, so the key still
       // exists after the call.
       Map<String,String> tps = new HashMap<String,String>();
       if(parameters!=null){
    	   tps.putAll(parameters);
       }
       allPolicyRuleParameters.put(policyRuleKey, tps);
    }
    
	public  void setCheckKeys(String checkPoint,List<String> keys){
		// Copies into a fresh list so the stored value is independent of the caller's list; a null
		// list throws NullPointerException from addAll, and setCheckField and setExcludeKeys
		// behave the same way.
		List<String> list = new ArrayList<String>();
		list.addAll(keys);
		allCheckKeys.put(checkPoint,list);
	}

	public  void setCheckField(String checkPoint,List<String> fields){
		List<String> list = new ArrayList<String>();
		list.addAll(fields);
		allCheckField.put(checkPoint,list);
	}

	public  void setExcludeKeys(String checkPoint,List<String> excludeKeys){
		List<String> list = new ArrayList<String>();
		list.addAll(excludeKeys);
		allExcludeKeys.put(checkPoint,list);
	}

	public  void setRuleParameters(Map<String,String> ruleParameters){
		// Clearing first makes the map equal to the argument: keys missing from ruleParameters are
		// dropped rather than kept from the previous call.
		allRuleParameters.clear();
		allRuleParameters.putAll(ruleParameters);
	}

	public  void addEventKeyRuleMap(String eventKey, List<PolicyRule> rules) {
		// A null or empty event key is ignored; a null rule list stores an empty list under the
		// key.
		if (!StringUtils.isEmpty(eventKey)) {
			List<PolicyRule> list = new ArrayList<PolicyRule>();
			if(rules!=null){
				for(PolicyRule pr:rules){
					// Stores what duplicate() returns for each rule instead of the caller's
					// object.
					list.add(pr.duplicate());
				}
			}//end if
			allEventKeyRuleMap.put(eventKey, list);
		}
	}
	
	/**
	 * Unlike addEventKeyRuleMap, keys are not checked for emptiness and each list is iterated
	 * directly, so every value in the map must be a non-null list.
	 */
	public  void addEventKeyRuleMapBatch(Map<String,List<PolicyRule>> map){
		if(map!=null){
			for(String key:map.keySet()){
				List<PolicyRule> list = new ArrayList<PolicyRule>();
				List<PolicyRule> list2 = map.get(key);
				for(PolicyRule pr:list2){
					list.add(pr.duplicate());
				}
				allEventKeyRuleMap.put(key, list);
			}
		}
	}

	public  void removeEventKeyRuleMap(String eventKey) {
		if (!StringUtils.isEmpty(eventKey)) {
			allEventKeyRuleMap.remove(eventKey);
		}
	}

	public  void removeEventKeyRuleMap(List<String> eventKeys) {
		if (eventKeys != null) {
			for (String key : eventKeys) {
				allEventKeyRuleMap.remove(key);
			}
		}
	}

	public  void removePolicyRuleParameter(String policyRuleKey) {
		if (!StringUtils.isEmpty(policyRuleKey)) {
			allPolicyRuleParameters.remove(policyRuleKey);
		}
	}

	public void addRuleResource(RuleResource rr) {
		if (rr != null) {
			// Keyed by getRuleNo(); a later resource with the same rule number replaces the
			// earlier one.
			allRules.put(rr.getRuleNo(), rr);
		}
	}

	public void addRuleResources(List<RuleResource> rules) {
		if (rules != null && rules.size()>0) {
			for (RuleResource rr : rules) {
				allRules.put(rr.getRuleNo(), rr);
			}
		}
	}

	public void removeRuleResource(String rno) {
		if (!StringUtils.isEmpty(rno)) {
			allRules.remove(rno);
		}
	}

	public void removeRuleResources(List<RuleResource> rules) {
		if (rules != null && rules.size()>0) {
			for (RuleResource rr : rules) {
				// Removes by rule number, so a resource whose other content differs still removes
				// the stored entry with that number.
				allRules.remove(rr.getRuleNo());
			}
		}
	}

	/**
	 * 数据提交
	 * @throws IOException 
	 */
	public void commit() throws IOException{
		// Writes all staged puts, removes and clears across the eight maps through the record
		// manager.
		recordManager.commit();
	}

	/**
	 * getter
	 */
	public PrimaryHashMap<String, RuleResource> getAllRules() {
		return allRules;
	}

	public void setAllRules(PrimaryHashMap<String, RuleResource> allRules) {
		// Replaces the field only: the new map is not bound under ALL_RULE, and the add and remove
		// methods above then act on whatever map was passed here.
		this.allRules = allRules;
	}

	public PrimaryHashMap<String, List<String>> getAllCheckKeys() {
		return allCheckKeys;
	}

	public void setAllCheckKeys(PrimaryHashMap<String, List<String>> allCheckKeys) {
		this.allCheckKeys = allCheckKeys;
	}

	public PrimaryHashMap<String, List<String>> getAllCheckField() {
		return allCheckField;
	}

	public void setAllCheckField(PrimaryHashMap<String, List<String>> allCheckField) {
		this.allCheckField = allCheckField;
	}

	public PrimaryHashMap<String, List<PolicyRule>> getAllEventKeyRuleMap() {
		return allEventKeyRuleMap;
	}

	public void setAllEventKeyRuleMap(
			PrimaryHashMap<String, List<PolicyRule>> allEventKeyRuleMap) {
		this.allEventKeyRuleMap = allEventKeyRuleMap;
	}

	public PrimaryHashMap<String, List<String>> getAllExcludeKeys() {
		return allExcludeKeys;
	}

	public void setAllExcludeKeys(
			PrimaryHashMap<String, List<String>> allExcludeKeys) {
		this.allExcludeKeys = allExcludeKeys;
	}

	public PrimaryHashMap<String, Map<String, String>> getAllPolicyRuleParameters() {
		return allPolicyRuleParameters;
	}

	public void setAllPolicyRuleParameters(
			PrimaryHashMap<String, Map<String, String>> allPolicyRuleParameters) {
		this.allPolicyRuleParameters = allPolicyRuleParameters;
	}

	public PrimaryHashMap<String, String> getAllGloablePolicies() {
		return allGloablePolicies;
	}

	public void setAllGloablePolicies(
			PrimaryHashMap<String, String> allGloablePolicies) {
		this.allGloablePolicies = allGloablePolicies;
	}

	public PrimaryHashMap<String, String> getAllRuleParameters() {
		return allRuleParameters;
	}

	public void setAllRuleParameters(
			PrimaryHashMap<String, String> allRuleParameters) {
		this.allRuleParameters = allRuleParameters;
	}
	
}
