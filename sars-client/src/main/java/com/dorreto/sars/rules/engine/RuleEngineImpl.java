/*
 * Drools-backed rule engine that keeps one KnowledgeBase and one stateless session shared by all
 * calls. The constructor calls initEngine, which creates an empty base, so no rules exist until
 * update compiles DRL resources and removes or adds their packages. updateEngine replaces the
 * session with a new one from the current base. Each execute or verify call inserts the event map
 * as the only fact, sets the "resource" and "logger" globals, and fires only the rules whose
 * package equals the agenda name. verify then reads the outcome back out of the event map.
 */
package com.dorreto.sars.rules.engine;

import com.meidusa.fastjson.JSON;
import com.meidusa.fastjson.JSONObject;
import com.dorreto.rms.rules.service.ResourceService;
import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.repository.Repository;
import com.dorreto.sars.rules.resource.RuleResource;
import com.dorreto.sars.rules.utils.VerifyResultUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.KnowledgeBase;
import org.drools.KnowledgeBaseConfiguration;
import org.drools.KnowledgeBaseFactory;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.command.Command;
import org.drools.command.CommandFactory;
import org.drools.command.runtime.rule.FireAllRulesCommand;
import org.drools.conf.EventProcessingOption;
import org.drools.definition.KnowledgePackage;
import org.drools.io.ResourceFactory;
import org.drools.runtime.StatelessKnowledgeSession;
import org.drools.runtime.rule.AgendaFilter;

public class RuleEngineImpl implements RuleEngine {

    /**
     * Used by every execution; updateEngine swaps it for a fresh session.
     */
    private StatelessKnowledgeSession statelessKSession;

    /**
     * Built once in initEngine; update adds packages to it and removes them from it.
     */
    private KnowledgeBase kbase;

    private static final Log logger = LogFactory.getLog(RuleEngineImpl.class);

    private Repository localRespository;

    private EngineContext context;
    
    /**
     * Fetched from the context on the first rule run, then reused as the "resource" global.
     */
    private ResourceService resourceService;

    public RuleEngineImpl(EngineContext context, Repository localRepository) {
        this.context = context;
        this.localRespository = localRepository;

        initEngine();
    }

    /**
     * On success the result wraps the same event map the rules have changed. An
     * IllegalArgumentException gives code "failed" and any other exception gives "999", each with
     * the exception's message.
     */
    public ExecuteResult execute(String agendaName, Map<String, ?> event, Map<String, String> params) {
        ExecuteResult output = null;
        try {
            PackageAgendaFilter filter = new PackageAgendaFilter(agendaName);
            execStatelessRule(filter, event, params);
            output = new ExecuteResult(event);
        } catch (IllegalArgumentException ex) {
            output = new ExecuteResult("failed", ex.getMessage());
        } catch (Exception ex) {
            output = new ExecuteResult("999", ex.getMessage());
        }
        return output;
    }

    public VerifyResult verify(String agendaName, Map event, Map<String, String> params) {
        VerifyResult output = null;
        try {
            // Rules pass by default unless a rule sets its own result
            event.put(EngineContext.RMS_SERVER_RESULT_CODE, "000");
            event.put(EngineContext.RMS_SERVER_RESULT_MSG, "pass");
            
            PackageAgendaFilter filter = new PackageAgendaFilter(agendaName);
            execStatelessRule(filter, event, params);
            // A null or empty code left by the rules counts as a pass. For example, a rule setting
            // the code to "" yields "000"/"pass", while a rule setting "105" with a null message
            // yields "105" with message "".
            Object resultCode = event.get(EngineContext.RMS_SERVER_RESULT_CODE);
            String result = resultCode == null ? "" : resultCode.toString();
            Object msgObject = event.get(EngineContext.RMS_SERVER_RESULT_MSG);
            String msg = msgObject == null ? "" : msgObject.toString();
            if (StringUtils.isEmpty(result)) {
                result = "000";
                msg = "pass";
            }
            output = new VerifyResult(result, msg);
        } catch (IllegalArgumentException ex) {
            output = new VerifyResult("001", ex.getMessage());
        } catch (Exception ex) {
            logger.error("execute rule[" + agendaName + "] exception.", ex);
            output = new VerifyResult("001", ex.getMessage());
        }
        return output;
    }

    /**
     * The params map travels inside the event under the key "params", so rules reach it through
     * the inserted fact.
     */
    private void execStatelessRule(AgendaFilter filter, Map event, Map<String, String> params) {
        ArrayList<Command> cmds = new ArrayList<Command>();
        try {
        	if(null == resourceService) {
        		resourceService = context.getResourceService();
        	}
			event.put("params", params);
			cmds.add(CommandFactory.newInsert(event));

			cmds.add(CommandFactory.newSetGlobal("resource", resourceService));
			cmds.add(CommandFactory.newSetGlobal("logger", logger));

			cmds.add(new FireAllRulesCommand(filter));
			statelessKSession.execute(CommandFactory.newBatchExecution(cmds));
		} finally {
			// Done in finally so the caller's event never keeps the "params" entry, even when
			// firing the rules throws.
			event.remove("params");
		}
    }

    public boolean initEngine() {
        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();

        // The builder has no resources added, so this collection is empty and the engine starts
        // without rules.
        Collection<KnowledgePackage> kpackage = kbuilder.getKnowledgePackages();

        KnowledgeBaseConfiguration kbConf = KnowledgeBaseFactory.newKnowledgeBaseConfiguration();
        // Turns on Drools sequential mode and STREAM event processing for the base.
        kbConf.setProperty("org.drools.sequential", "true");
        kbConf.setOption(EventProcessingOption.STREAM);
        kbase = KnowledgeBaseFactory.newKnowledgeBase(kbConf);
        kbase.addKnowledgePackages(kpackage);
        statelessKSession = kbase.newStatelessKnowledgeSession();

        return true;
    }

    private void addKnowledgePackages(Collection<KnowledgePackage> kpackages) {
        kbase.addKnowledgePackages(kpackages);
    }

    /**
     * Removal works by package name, so every rule the base holds under that name is dropped, not
     * only the rules in the given resource.
     */
    private void removeKnowledgePackages(Collection<KnowledgePackage> kpackages) {
        for (KnowledgePackage pk : kpackages) {
            kbase.removeKnowledgePackage(pk.getName());
        }
    }

    public void updateEngine() {
        statelessKSession = kbase.newStatelessKnowledgeSession();
    }

    /**
     * Compiles the resource's stream as DRL. On compile errors it returns an empty collection,
     * which update treats as a failed resource.
     */
    private Collection<KnowledgePackage> getKnowledgePackagesFromInputStream(RuleResource rr) {
        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder();

        kbuilder.add(ResourceFactory.newInputStreamResource(rr.getInputStream()), ResourceType.DRL);

        if (kbuilder.hasErrors()) {
            System.out.println("error exist");
            KnowledgeBuilderErrors kbuidlerErrors = kbuilder.getErrors();
            for (Iterator iter = kbuidlerErrors.iterator(); iter.hasNext();) {
                System.out.println(iter.next());
            }

            return new ArrayList<KnowledgePackage>();
        }

        return kbuilder.getKnowledgePackages();
    }

    /**
     * Removals run before additions. Each non-null resource is compiled separately, and compiled
     * becomes false if any one fails. For example, with two update resources where the second does
     * not compile, the first is still added and the method returns false.
     */
    public boolean update(List<RuleResource> updateRules, List<RuleResource> removeRules) {
        // false when a rule's DRL does not compile: that rule is neither added nor removed
        boolean compiled = true;
        try {
            if (removeRules != null && removeRules.size() > 0) {
                for (RuleResource rr : removeRules) {
                    if (rr != null) {
                        Collection<KnowledgePackage> kpackages = getKnowledgePackagesFromInputStream(rr);
                        compiled &= !kpackages.isEmpty();
                        removeKnowledgePackages(kpackages);
                    }
                }
            }

            if (updateRules != null && updateRules.size() > 0) {
                for (RuleResource rr : updateRules) {
                    if (rr != null) {
                        Collection<KnowledgePackage> kpackages = getKnowledgePackagesFromInputStream(rr);
                        compiled &= !kpackages.isEmpty();
                        addKnowledgePackages(kpackages);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("update engine exception.", e);
            return false;
        }
        return compiled;
    }
    
    @Override
    public ExecuteResult execute(RuleResource rr, Map<String, ?> event) {
         if (logger.isDebugEnabled()) {
         logger.debug("exec: agenda=" + rr.getAgendaName() + ",des="
         + rr.getRuleDescription());
         }
        
        // Single-resource runs always pass an empty params map.
        ExecuteResult er = execute(rr.getAgendaName(), event, new HashMap<String,String>());

         if (logger.isDebugEnabled()) {
         logger.debug("Agenda[" + rr.getAgendaName() + "] end.");
         }
        
        return er;
    }

    @Override
    public VerifyResult verify(Map<String, Object> event, List<ExecuteRuleInfo> localRules) {
        List<String> rulesNotPassed = new ArrayList<String>();
        VerifyResult result = new VerifyResult("000", "pass");
        for (ExecuteRuleInfo er : localRules) {
            if (logger.isInfoEnabled()) {
                logger.info("verify rule: agnenda[" + er.getRule().getAgendaName() + "],des[" + er.getRule().getRuleDescription() + "]");
            }

            Map<String, String> params = er.getParameters();

            // Each rule runs on a JSONObject built from the event, and verify writes the result
            // code and message into that object.
            JSONObject eventWrapped = new JSONObject(event);

            VerifyResult vr = verify(er.getRule().getAgendaName(), eventWrapped, params == null ? new HashMap<String, String>() : params);

            if (vr == null) {
                continue;
            }

            if (logger.isInfoEnabled()) {
                logger.info("Result[" + er.getRule().getAgendaName() + "]:" + JSON.toJSONString(vr));
            }

            vr.setRuleNo(er.getRule().getRuleNo());
            vr.setRuleDescription(er.getRule().getRuleDescription());
            // Collects entries as "ruleNo:code", for example "R12:105", for every rule whose code
            // is not "000".
            if (!"000".equals(vr.getResult())) {
                rulesNotPassed.add(er.getRule().getRuleNo() + ":" + vr.getResult());
            }

            // A short-circuit rule stops the loop only when it passes. Its result then becomes the
            // final result and is flagged, replacing whatever earlier rules produced. A failing
            // short-circuit rule does not stop the loop.
            if (vr.getResult().equals("000") && er.isShortCircuit()) {
                result = vr;
                result.setShortCircuit(true);
                break;
            }
            result = VerifyResultUtils.compareAndReturnForLocal(result, vr);
        }

        // The list of failed rules is attached however the loop ended, including after a short
        // circuit.
        result.setRulesNotPassed(rulesNotPassed);

        if (logger.isInfoEnabled()) {
            logger.info("Return Result:" + JSON.toJSONString(result));
        }

        return result;
    }

}
