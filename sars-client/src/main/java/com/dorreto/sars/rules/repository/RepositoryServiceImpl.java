/*
 * Answers rule-engine queries from a single local repository that is created lazily and, being
 * static, is shared by every instance. Each query goes through getLocalRepsoitory, which builds
 * and loads a LocalRepository on first use and tries again on later calls while loading fails.
 * getClassifiedRules builds a key from the event's check-point fields, fetches the ordered rules
 * for that key and splits them into client and server lists. A new remote repository is built on
 * each request and can be applied to the local one through updateLocalRepository.
 */
package com.dorreto.sars.rules.repository;

import com.dorreto.sars.client.exception.LoadRemoteRepositoryException;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.RuleEngine;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <ul>
 * Title: 策略仓库接口的实现类
 * </ul>
 * 
 */
public class RepositoryServiceImpl implements RepositoryService {

    private static final Log logger = LogFactory.getLog(RepositoryServiceImpl.class);

    private EngineContext context;

    /**
     * Static and volatile: shared by all instances whatever their context, and published through
     * the double-checked locking in getLocalRepsoitory.
     */
    private static volatile Repository localRepository;

    private static ReentrantLock lock = new ReentrantLock();

    private RuleEngine engine;

    public RepositoryServiceImpl(EngineContext context, RuleEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    @Override
    public boolean loadLocalRepository() {
        // Returns false when the local repository could not be created or loaded.
        if (getLocalRepsoitory() == null) {
            return false;
        }
        return true;
    }

    @Override
    public Repository getLocalRepsoitory() {
        // Double-checked locking: the unlocked check keeps the common path cheap, and the locked
        // re-check stops two threads from each building a repository.
        if (localRepository == null) {
            lock.lock();
            try {
                if (localRepository == null) {
                    Repository repository = new LocalRepository(context, engine);
                    // The field is set only after a successful load, so other threads never see a
                    // repository whose load returned false. On failure the field stays null and
                    // the next call tries again.
                    if (repository.loadRepository()) {
                        localRepository = repository;
                    }
                }
            } catch (IOException e) {
                logger.error("load local repository exception:" + e.getMessage());
                // The IOException can only come from constructing LocalRepository, since
                // loadRepository declares none; the field is left null.
                localRepository = null;
            } finally {
                lock.unlock();
            }
        }
        return localRepository;
    }

    @Override
    public Repository getRemoteRepository() {
        try {
            // Each call contacts the server again through a new RemoteRepository, and any failure,
            // checked or not, is rethrown as LoadRemoteRepositoryException.
            return new RemoteRepository(context);
        } catch (Exception e) {
            throw new LoadRemoteRepositoryException(e);
        }
    }

    /**
     * 使用远程仓库，更新本地仓库。
     * 
     * @param remote
     * @return
     */
    public boolean updateLocalRepository(Repository remote) {
        // A null remote counts as success with nothing to apply.
        if (remote == null) {
            return true;
        }
        return getLocalRepsoitory().updateRepository(remote);
    }

    @Override
    public boolean exist(String ruleNo) {
        // An empty or null rule number is reported as absent without touching the repository.
        if (StringUtils.isEmpty(ruleNo)) {
            return false;
        }
        return getLocalRepsoitory().getAllRules().containsKey(ruleNo);
    }

    @Override
    public String getGloableRuleNo(Map<String, Object> event) {
        // The event must carry the check-point entry, and its toString value is the lookup key.
        String checkPoint = event.get(EngineContext.CHECK_POINT_KEY).toString();
        return getLocalRepsoitory().getGloableRuleNo(checkPoint);
    }

    @Override
    public Map<String, List<ExecuteRuleInfo>> getClassifiedRules(Map<String, Object> event) {

        Map<String, List<ExecuteRuleInfo>> ret = new HashMap<String, List<ExecuteRuleInfo>>();
        List<ExecuteRuleInfo> clientRules = new ArrayList<ExecuteRuleInfo>();
        List<ExecuteRuleInfo> serverRules = new ArrayList<ExecuteRuleInfo>();
        // Both lists are put in the map first, so callers always find both keys, even for a null
        // event or an event with no rules.
        ret.put(RuleResource.EXECUTE_TYPE_CLIENT, clientRules);
        ret.put(RuleResource.EXECUTE_TYPE_SERVER, serverRules);
        if (event == null) {
            return ret;
        }
        // 1、获取事件的唯一定义key
        String eventKey = getEventKeys(event);
        // 2、在各个检测点里，获取有序的策略数据
        List<PolicyRule> allRules = getLocalRepsoitory().getEventRules(eventKey);
        // Stored rule order is kept within each list, and a rule whose number has no resource in
        // allRules is skipped.
        for (PolicyRule pr : allRules) {
            RuleResource rr = getLocalRepsoitory().getRule(pr.getRuleNo());

            if (rr == null) {
                continue;
            }
            // 将公共规则与策略绑定
            ExecuteRuleInfo er = new ExecuteRuleInfo(rr, null);
            // Only client rules receive parameters, the short-circuit flag and the next action;
            // every other execute type goes to the server list unchanged.
            if (RuleResource.EXECUTE_TYPE_CLIENT.equals(er.getExecuteType())) {
                Map<String, String> parameters = getLocalRepsoitory().getPolicyRuleParameter(pr);
                er.setParameters(parameters);
                clientRules.add(er);
                // 策略短路设置,下一个规则的跳转
                er.setShortCircuit(pr.isShortCircuit());
                er.setNextAction(pr.getNextAction());
                continue;
            }
            serverRules.add(er);
        }
        return ret;
    }

    /**
     * 获取事件的唯一定义key
     * 
     * @param event
     * @return
     */
    private String getEventKeys(Map<String, ?> event) {
        String checkPoint = event.get(EngineContext.CHECK_POINT_KEY).toString();
        List<String> checkKeys = getLocalRepsoitory().getCheckKeys(checkPoint);
        List<String> excludeKeys = getLocalRepsoitory().getExcludeKeys(checkPoint);
        String eventKey = null;
        // Joins the event values of the check keys in check-key order, skipping excluded keys. For
        // example, check keys [merchant, channel, amount] with amount excluded and values 1001 and
        // WEB give "1001-WEB".
        for (String s : checkKeys) {
            // 例外字段，不参与决策字段
            if (excludeKeys.contains(s)) {
                continue;
            }
            // If every key is excluded or none is configured, the result stays null, and
            // getEventRules then returns no rules.
            if (eventKey == null) {
                // Each non-excluded check key must be present in the event with a non-null value,
                // because toString is called on it.
                eventKey = event.get(s).toString();
                continue;
            }
            eventKey = eventKey + "-" + event.get(s).toString();
        }
        return eventKey;
    }

    @Override
    public RuleResource getRuleResource(String ruleNo) {
        return getLocalRepsoitory().getRule(ruleNo);
    }
    
    @Override
    public String getRuleParameter(String code) {
        // Looks up the live parameter map directly, and an unknown code returns null.
        Map<String, String> allRuleParameters = getLocalRepsoitory().getAllRuleParameters();
        return allRuleParameters.get(code);
    }

}
