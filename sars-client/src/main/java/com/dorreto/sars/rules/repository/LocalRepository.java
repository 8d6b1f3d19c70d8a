/*
 * Mirrors the repository state in memory, pushes rule changes to an UpdatableEngine and, when the
 * context has a path, persists the state in the shared DB. loadRepository copies the stored maps
 * into memory and hands every rule in memory to the engine. updateRepository compares a new
 * repository with memory under the inherited lock, replaces or diffs each map and sends changed
 * and removed rules to the engine. It then takes the lock again to write the same changes to the
 * DB and commit. With no path, db stays null and both methods work on memory and the engine only.
 */
package com.dorreto.sars.rules.repository;

import com.meidusa.fastjson.JSON;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.UpdatableEngine;
import com.dorreto.sars.rules.persistence.DB;
import com.dorreto.sars.rules.persistence.DBFactory;
import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;
import com.dorreto.sars.rules.utils.MapDuplicateHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.core.util.StringUtils;

/**
 * 本机库
 * 
 * @see UpdatableEngine
 */
public class LocalRepository extends Repository {
	
	private static final Log logger = LogFactory.getLog(LocalRepository.class);
	
	/**
	 * 本机DB
	 */
	private DB db = null;
	/**
	 * 用来更新分析引擎设置
	 */
	private UpdatableEngine engine;

	/**
	 * 初试化
	 * @param context
	 * @param engine
	 * @throws IOException 
	 */
	public LocalRepository(EngineContext context,UpdatableEngine engine) throws IOException{
		super(context);
		// An empty or null path leaves db null, which loadRepository and updateRepository test
		// before touching storage.
		if(!StringUtils.isEmpty(context.getPath())){
			this.db = DBFactory.getInstance(context);
		}else{
			logger.info("No local path configured in Context. Skip local persistence initialization.");
		}
		this.engine = engine;
	}
	
	/**
	 * load DB 中的数据到分析引擎中
	 */
	@Override
	public boolean loadRepository() {
		lock.lock();
		try {
		    if(db != null){
		    	// putAll merges: entries already in memory under other keys are kept, and stored
		    	// entries replace those with the same key. Each map goes through the
		    	// MapDuplicateHelper method that matches its value type.
		    	allCheckField.putAll(MapDuplicateHelper.duplicate(db.getAllCheckField()));
		    	allCheckKeys.putAll(MapDuplicateHelper.duplicate(db.getAllCheckKeys()));
		    	allEventKeyRuleMap.putAll(MapDuplicateHelper.duplicateListWithObject(db.getAllEventKeyRuleMap()));
		    	allRules.putAll(MapDuplicateHelper.duplicateWithObject(db.getAllRules()));
		    	allExcludeKeys.putAll(MapDuplicateHelper.duplicate(db.getAllExcludeKeys()));
		    	allPolicyRuleParameters.putAll(MapDuplicateHelper.duplicateMapMap(db.getAllPolicyRuleParameters()));
		    	allGloablePolicies.putAll(MapDuplicateHelper.duplicateString(db.getAllGloablePolicies()));
		    	allRuleParameters.putAll(MapDuplicateHelper.duplicateString(db.getAllRuleParameters()));
		    	List<RuleResource> removeRuleResources = new ArrayList<RuleResource>();
		    	List<RuleResource> updateRuleResources = new ArrayList<RuleResource>();
		    	// Every rule now in memory, including any that were there before the load, goes to
		    	// the engine as an update; the removal list stays empty.
		    	for (String rno : allRules.keySet()) {
					updateRuleResources.add(allRules.get(rno));
					
				}
				// A false result from the engine still leads to a return of true; only an
				// exception from the copies or the engine returns false.
				if(engine.update(updateRuleResources, removeRuleResources)){
					if(logger.isInfoEnabled()){
						logger.info("init rule engine.");
					}
				}
			}
			
		} catch (Exception e) {
			logger.error("load local repository failed.", e);
			return false;
		}finally{
			lock.unlock();
		}
		
		// Also returned when db is null and nothing was loaded.
		return true;
	}
	
	@Override
	public boolean updateRepository(Repository newRepo) {
		if(logger.isInfoEnabled()){
		  logger.info("Update local repository start.");
		}//end if
		
		// These flags record which whole maps changed, so the DB phase rewrites only those maps.
		boolean updateAllCheckField = false;
		boolean updateAllCheckKeys = false;
		boolean updateAllExcludeKeys = false;
		boolean updateGloablePolicy = false;
		
		// Key sets filled by the diff below and reused in the DB phase, so each changed key is
		// written or removed once.
		Set<String> updateRules = new HashSet<String>();
		Set<String> removeRules = new HashSet<String>();
		List<RuleResource> removeRuleResources = new ArrayList<RuleResource>();
		List<RuleResource> updateRuleResources = new ArrayList<RuleResource>();
		
		Set<String> updateEventKeyRuleMap = new HashSet<String>();
		Set<String> removeEventKeyRuleMap = new HashSet<String>();
		
		Set<String> updatePolicyRuleParameters = new HashSet<String>();
		Set<String> removePolicyRuleParameters = new HashSet<String>();
		
		lock.lock();
		try{
			//全局policy
			if(!newRepo.getAllGloablePolicies().equals(allGloablePolicies)){
				// Global policies, check fields, check keys and exclude keys are compared as whole
				// maps: any difference clears and refills the entire in-memory map.
				allGloablePolicies.clear();
				updateGloablePolicy = true;
				allGloablePolicies.putAll(newRepo.getAllGloablePolicies());
				if(logger.isInfoEnabled()){
				  logger.info("Local GloablePolicies updated.");
				}
			}
			//检查字段
			if(!newRepo.getAllCheckField().equals(allCheckField)){
				allCheckField.clear();
				updateAllCheckField = true;
				allCheckField.putAll(newRepo.getAllCheckField());
				if(logger.isInfoEnabled()){
				   logger.info("Local CheckFields updated.");
				}//end if
			}
			if(!newRepo.getAllCheckKeys().equals(allCheckKeys)){
				allCheckKeys.clear();
				updateAllCheckKeys= true;
				allCheckKeys.putAll(newRepo.getAllCheckKeys());
				if(logger.isInfoEnabled()){
				 logger.info("Local CheckKeys updated.");
				}//end if
			}
			if(!newRepo.getAllExcludeKeys().equals(allExcludeKeys)){
				allExcludeKeys.clear();
				updateAllExcludeKeys= true;
				allExcludeKeys.putAll(newRepo.getAllExcludeKeys());
				if(logger.isInfoEnabled()){
					logger.info("Local ExcludeKeys updated.");
					}//end if
			}
			
			// Rule parameters are replaced on every call without comparison, and are likewise
			// always written to the DB.
			allRuleParameters.clear();
			allRuleParameters.putAll(newRepo.getAllRuleParameters());
			if(logger.isInfoEnabled()){
				logger.info("Rule Parameters updated.");
				}//end if
			for(String rno:newRepo.getAllRules().keySet()){
			   RuleResource rr1 = allRules.get(rno);
			   RuleResource rr2 = newRepo.getRule(rno);
			   // A rule is taken when it is missing locally or differs by equals(); a null value
			   // in the new repository is skipped. For example, with local R1 and R2 and new R2
			   // (changed) and R3, this loop updates R2 and R3 and the next loop removes R1.
			   if(rr1==null||(rr1!=null&&rr2!=null&&!rr1.equals(rr2))){
				   if(rr2!=null){
					  updateRules.add(rno);
					  allRules.put(rno, rr2);
					  updateRuleResources.add(rr2);
					  if(logger.isInfoEnabled()){
					    logger.info("Local Rule updated:"+rr2.toJSONString());
					  }//end if
				   }
			   }
			}//end for
			for(String rno:allRules.keySet()){
			    if(!newRepo.getAllRules().containsKey(rno)){
			    	removeRules.add(rno);
			    	// remove returns the old resource, which is passed to the engine so it can
			    	// drop that rule.
			    	removeRuleResources.add(allRules.remove(rno));
			    	if(logger.isInfoEnabled()){
			    		logger.info("Local rule["+rno+"] removed.");
			    	}//end if
			    }
			}//end for
			
			for(String eventKey:newRepo.getAllEventKeyRuleMap().keySet()){
			   List<PolicyRule> rr1 = getAllEventKeyRuleMap().get(eventKey);
			   List<PolicyRule> rr2 = newRepo.getAllEventKeyRuleMap().get(eventKey);
			   // Missing or unequal lists are replaced as with rules, but these changes reach only
			   // memory and the DB, not the engine.
			   if(rr1==null||(rr1!=null&&rr2!=null&&!rr1.equals(rr2))){
				   if(rr2!=null){
					  updateEventKeyRuleMap.add(eventKey);
					  allEventKeyRuleMap.put(eventKey, rr2);
					  if(logger.isInfoEnabled()){
					    logger.info("Local policy rule updated:"+JSON.toJSONString(rr2));
					  }//end if
				   }
			   }
			}//end for
			for(String eventKey:allEventKeyRuleMap.keySet()){
			    if(!newRepo.getAllEventKeyRuleMap().containsKey(eventKey)){
			    	removeEventKeyRuleMap.add(eventKey);
			    	allEventKeyRuleMap.remove(eventKey);
			    	if(logger.isInfoEnabled()){
			    		logger.info("Local event key rule["+eventKey+"] removed.");
			    	}//end if
			    }
			}//end for
			
			for(String policyRuleKey:newRepo.getAllPolicyRuleParameters().keySet()){
			   Map<String,String> m1 = getAllPolicyRuleParameters().get(policyRuleKey);
			   Map<String,String> m2 = newRepo.getAllPolicyRuleParameters().get(policyRuleKey);
			   // Parameters are taken when missing locally or unequal; a null map from the new
			   // repository is also taken here, and the DB later stores it as an empty map.
			   if(m1==null||(m1!=null&&!m1.equals(m2))){
				   updatePolicyRuleParameters.add(policyRuleKey);
				   allPolicyRuleParameters.put(policyRuleKey, m2);
				   if(logger.isInfoEnabled()){
					    logger.info("Local policy rule parameters updated. policyRuleKey["+policyRuleKey+"]");
				   }//end if
			   }//end if
			}//end for
			
			for(String policyRuleKey:allPolicyRuleParameters.keySet()){
			    if(!newRepo.getAllPolicyRuleParameters().containsKey(policyRuleKey)){
			    	removePolicyRuleParameters.add(policyRuleKey);
			    	allPolicyRuleParameters.remove(policyRuleKey);
			    	if(logger.isInfoEnabled()){
			    		logger.info("Local policy rule parameters[policyRuleKey="+policyRuleKey+"] removed.");
			    	}//end if
			    }
			}//end for
			
			//更新引擎
			if(!engine.update(updateRuleResources, removeRuleResources)){
				// Only rule resources reach the engine; a failed engine update is logged, and the
				// DB below is still written with the new state.
				logger.error("Update engine failed.");
			}
			
		}finally{
			lock.unlock();
			if(logger.isInfoEnabled()){
			  logger.info("Update local repository end.");
			}
		}
		
		//更新DB
		if(db != null){
			if(logger.isInfoEnabled()){
			   logger.info("Update local db start.");
			}
			// The lock is released between the memory update and this write, so the DB phase reads
			// the in-memory maps as they are when it takes the lock again.
			lock.lock();
			try{
				
				if(updateGloablePolicy){
					// Global policies, like the check fields, check keys and exclude keys below, are
					// cleared first so the db matches memory exactly, with dropped keys removed too.
					db.getAllGloablePolicies().clear();
					for(String key:allGloablePolicies.keySet()){
						db.setGloablPolicy(key, allGloablePolicies.get(key));
					}
				}//end if
				if(updateAllCheckField){
					db.getAllCheckField().clear();
					for(String key:allCheckField.keySet()){
						db.setCheckField(key, allCheckField.get(key));
					}
				}//end if
				if(updateAllCheckKeys){
					db.getAllCheckKeys().clear();
					for(String key:allCheckKeys.keySet()){
						db.setCheckKeys(key, allCheckKeys.get(key));
					}
				}//end if
				if(updateAllExcludeKeys){
					db.getAllExcludeKeys().clear();
					for(String key:allExcludeKeys.keySet()){
						db.setExcludeKeys(key, allExcludeKeys.get(key));
					}
				}//end if
				
				// setRuleParameters clears the stored map first, so the DB ends up equal to
				// memory.
				db.setRuleParameters(allRuleParameters);
				
				// Values are read from memory by key, so each stored entry matches the in-memory
				// value left by the diff.
				for(String s:updateRules){
					db.addRuleResource(allRules.get(s));
				}//end for
				for(String s:updateEventKeyRuleMap){
					db.addEventKeyRuleMap(s, allEventKeyRuleMap.get(s));
				}//end for
				for(String s:removeRules){
					db.removeRuleResource(s);
				}//end for
				for(String s:removeEventKeyRuleMap){
					db.removeEventKeyRuleMap(s);
				}//end for
				for(String s:updatePolicyRuleParameters){
					db.addPolicyRuleParameters(s, allPolicyRuleParameters.get(s));
				}//end for
				for(String s:removePolicyRuleParameters){
					db.removePolicyRuleParameter(s);
				}//end for
				// Commits all the writes above together; on an IOException, memory and the engine
				// are already updated, but false is returned.
				db.commit();
			}catch(IOException e){
				logger.error("write repository to local DB failed.", e);
				return false;
			}finally{
				lock.unlock();
				if(logger.isInfoEnabled()){
					logger.info("Update local db end.");
				}//end if
			}
			
		}//end if
		// true is also returned when db is null or the engine update failed.
		return true;
	}
	
}
