/*
 * Client-facing rule service. The constructor gets a builder from the factory and creates, in
 * order, the engine, the repository, the local rule load, the update and daemon executors, and the
 * context resources. verify checks the event's checkpoint and runs matched client rules locally.
 * It then runs a global rule that picks the next action and sends the event, now carrying the
 * local outcome, to remote verification over MQ or Soap. Finally it merges the local and remote
 * results. destroy stops the engine and both executors.
 */
package com.dorreto.sars.client.api.impl;

import com.meidusa.fastjson.JSON;
import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.NextAction;
import com.dorreto.sars.client.api.SarsClientService;
import com.dorreto.sars.client.api.SarsClientServiceBuilder;
import com.dorreto.sars.client.api.SarsClientServiceBuilderFactory;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.EngineService;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.repository.RepositoryService;
import com.dorreto.sars.rules.resource.RuleResource;
import com.dorreto.sars.rules.utils.VerifyResultUtils;
import com.dorreto.sars.rules.validator.DefaultValidator;
import com.dorreto.sars.rules.validator.Validator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * sars客户端调用对外提供的服务功能
 * 
 *
 */
public class SarsClientServiceImpl implements SarsClientService, DisposableBean { 

	private static final Log logger = LogFactory.getLog(SarsClientServiceImpl.class);
	private RepositoryService repositoryService;
	private EngineService engineService;
	private EngineContext context;
	private ExecutorService engineUpdateService;
	private ExecutorService deamonSerivce;

	/**
	 * The context must not be null. If the local repository fails to load, this is only logged and
	 * construction continues, so the first synchronization still runs.
	 */
	public SarsClientServiceImpl(EngineContext context) {
		Validate.notNull(context, "Context is null");
		this.context = context;
		SarsClientServiceBuilder sarsClientServiceBuilder = SarsClientServiceBuilderFactory.getInstance()
				.getSarsClientServiceBuilder(context);

		engineService = sarsClientServiceBuilder.buildEngineService();
		repositoryService = sarsClientServiceBuilder.buildRepositoryService(); // 建库

		if (!repositoryService.loadLocalRepository()) { // 装载本地规则库
			logger.error("Load local repository failed.");
		}

		engineUpdateService = sarsClientServiceBuilder.buildEngineUpdateService();
		deamonSerivce = sarsClientServiceBuilder.buildDaemonService();
		sarsClientServiceBuilder.buildContextService();
	}

	/**
	 * Stops the current update executor without waiting, then asks the factory's builder for a new
	 * update executor built from the same context.
	 */
	public void restartUpdateRoutine() {
		engineUpdateService.shutdownNow();
		engineUpdateService = SarsClientServiceBuilderFactory.getInstance().getSarsClientServiceBuilder(context)
				.buildEngineUpdateService();
	}
	
	/**
	 * 直接执行规则编号对应的规则资源
	 * @param ruleNo 规则编号
	 * @param event  源数据
	 */
	public ExecuteResult execute(String ruleNo, Map<String, Object> event, boolean sync) {
		// Never throws. A missing rule (through Validate's IllegalArgumentException) or any other
		// exception becomes a "failed" result carrying the exception message.
		ExecuteResult er = new ExecuteResult("init", "init");
		try {
			RuleResource rr = repositoryService.getRuleResource(ruleNo);
			Validate.notNull(rr, "Rule[" + ruleNo + "] does not exist.");
			er = engineService.executeRule(rr, event);
		} catch (IllegalArgumentException iae) {
			er = new ExecuteResult("failed", iae.getMessage());
		} catch (Exception e) {
			er = new ExecuteResult("failed", e.getMessage());
		}
		return er;
	}

	/**
	 * Result codes used here: "000" means pass, "001" means invalid input, and a local "999"
	 * counts as no result. Any exception from local rules other than an invalid argument fails
	 * open to "000".
	 */
	public VerifyResult verify(Map<String, Object> event, boolean sync) {
		VerifyResult r = null;
		VerifyResult rLocal = null;
		try {
			// --START-- 检查数据
			if (event == null) {
				throw new IllegalArgumentException("Inavalid parameter: event is null.");
			}
			// A missing checkpoint becomes an empty string, which the check below rejects with an
			// IllegalArgumentException that becomes "001".
			String cp = event.get(EngineContext.CHECK_POINT_KEY) == null ? "" : event.get(EngineContext.CHECK_POINT_KEY)
					.toString();
			if (StringUtils.isEmpty(cp) || !context.getCheckPoints().contains(cp)) {
				throw new IllegalArgumentException("Invalid CheckPoint[" + cp + "]. if this check point is valid,"
						+ " please configure it in context.");
			}
			// --END-- 检查数据

			/* =========
			 * LOCAL EXE
			 * ======== */
			Map<String, List<ExecuteRuleInfo>> executeRules = repositoryService.getClassifiedRules(event);
			// Only rules classified as client-type run in this process; the remote side handles
			// the rest.
			List<ExecuteRuleInfo> client = executeRules.get(RuleResource.EXECUTE_TYPE_CLIENT);
			if (client.size() > 0) {
				if (logger.isInfoEnabled()) {
					logger.info("[" + client.size() + "]Client rule(s) matched.");
				}
				rLocal = engineService.verifyLocalRules(event, client);
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("No client rule matched.");
				}
			}
			// If no client rule matched, or local execution reported "999", the local outcome is
			// treated as a pass.
			if (rLocal == null || "999".equals(rLocal.getResult())) {
				if (logger.isInfoEnabled()) {
					logger.info("Local result null or exception:" + JSON.toJSONString(rLocal));
				}
				rLocal = new VerifyResult("000", "pass");
			}
		} catch (IllegalArgumentException ie) {
			rLocal = new VerifyResult("001", ie.getMessage());
		} catch (Exception e) {
			logger.error("execute local rule exception.", e);
			rLocal = new VerifyResult("000", "pass");
		}

		/* =============
		 * GLOBAL EXE
		 * ============= */
		String nextAction = NextAction.MQ.toString();
		// The next action defaults to MQ. It changes only when a global rule exists for the event
		// and returns a non-empty GLOBAL_NEXT_ACTION, and any exception on this path keeps the
		// default.
		try {
			String ruleNo = repositoryService.getGloableRuleNo(event);
			if (repositoryService.exist(ruleNo)) {
				ExecuteResult er = execute(ruleNo, event, true);
				String retNextAction = er.get(EngineContext.GLOBAL_NEXT_ACTION).toString();
				if (!StringUtils.isEmpty(retNextAction)) {
					nextAction = retNextAction;
				}
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("No global policy exists. use default[MQ].");
				}
			}
		} catch (Exception e) {
			logger.error("exccute gloable rule exception." + "use default[" + nextAction + "].", e);
		}

		/* =============
		 * REMOTE EXE
		 * ============= */
		event.put("localResultCode", rLocal.getResult());
        // These puts change the caller's map so that the remote verification receives the local
        // outcome together with the event.
        event.put("localResultMsg", rLocal.getMsg());
        event.put("localRuleNo", rLocal.getRuleNo());
        event.put("localRuleDescription", rLocal.getRuleDescription());
        event.put("rulesNotPassed",rLocal.getRulesNotPassed());
		VerifyResult rRemote = null;
		// The comparison ignores case, so "mq" or "SOAP" from the global rule also match. Any
		// other value sends nothing remotely and leaves rRemote null.
		if (NextAction.MQ.toString().equalsIgnoreCase(nextAction)) {
			if (logger.isInfoEnabled()) {
				logger.info("Send to remote[MQ].");
			}
			rRemote = engineService.verifyRemoteRulesAsync(event);
		} else if (NextAction.Soap.toString().equalsIgnoreCase(nextAction)) {
			if (logger.isInfoEnabled()) {
				logger.info("Send to remote[Soap].");
			}
			rRemote = engineService.verifyRemoteRulesSync(event,NextAction.Soap.toString());
		} else {
			if (logger.isErrorEnabled()) {
				logger.error("For next action:" + nextAction + ",no default next action is set. Nothing to do.");
			}
		}

		/* ==========
		 * COMPARE
		 * ==========*/
		r = VerifyResultUtils.compareAndReturn(rLocal, rRemote);
		// If comparing the results gives null, the answer falls back to a pass.
		if(null == r) {
			r =  new VerifyResult("000", "pass");
		}
		return r;
	}
	
	/**
	 * 直接执行规则编号对应的规则资源
	 * @param ruleNo 规则编号
	 * @param event  源数据
	 */
	@Override
	public ExecuteResult execute(String ruleNo, Map<String, Object> event) {
		// Same as the three-argument execute, with the input event and the result logged as JSON
		// at info level.
		if(logger.isInfoEnabled()) {
			logger.info("EXECUTE SOURCE DATA:"+JSON.toJSONString(event));
		}
		ExecuteResult er = execute(ruleNo, event, true);
		if(logger.isInfoEnabled()) {
			logger.info("EXECUTE RETURN DATA:"+JSON.toJSONString(er));
		}
		return er;
	}

	/**
	 * 执行事件（可能会是本地异步和远程同步，也可能是本地同步等远程异步）规则
	 * sars对外提供的核心服务接口，用户事件源数据组装有客户端保证
	 * 
	 * @param event sars规则引擎数据源
	 */
	@Override
	public VerifyResult verify(Map<String, Object> event) {
		// Only the debug log depends on the validator's boolean result. An
		// IllegalArgumentException from any step becomes "001" and any other Throwable becomes
		// "999". The sync flag passed on is the negation of the context's asynchronized setting.
		if (logger.isInfoEnabled()) {
			logger.info("VERIFY SOURCE DATA:" + JSON.toJSONString(event));
		}
		VerifyResult r = new VerifyResult("000", "pass");
		try {
			Validator validator = new DefaultValidator(repositoryService);
			if (validator.validate(event)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Validate pass.");
				}
			}
			r = verify(event,!context.isAsynchronized());
		} catch (IllegalArgumentException e) {
			r = new VerifyResult("001", e.getMessage());
		} catch (Throwable e) {
			r = new VerifyResult("999", e.getMessage());
		} finally {
			if(logger.isInfoEnabled()) {
				logger.info("VERIFY RETURN DATA:" + JSON.toJSONString(r));
			}
		}
		return r;
	}

	/**
	 * Stops the engine first and then stops the update executor. It polls every 2 seconds whether
	 * that executor has terminated, for at most 5 tries (about 10 seconds), and then gives up. The
	 * daemon is then stopped without waiting. Exceptions are logged without their stack trace.
	 */
	public void destroy() throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Destroy Sars client service.");
		}
		if (engineService != null) {
			engineService.stop();
		}
		try {
			if (engineUpdateService != null) {
				if (logger.isInfoEnabled()) {
					logger.info("Stop update service.");
				}
				engineUpdateService.shutdownNow();
				int tryCount = 5;
				while (!engineUpdateService.isTerminated()) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ignore) {
						if (logger.isErrorEnabled()) {
							logger.error("stop engine interrupted exception ingored.");
						}
					}
					if (--tryCount <= 0) {
						engineUpdateService.shutdownNow();
						if (logger.isInfoEnabled()) {
							logger.info("retry 5 times over.");
						}
						break;
					}
				}
			}
			if (deamonSerivce != null) {
				if (logger.isInfoEnabled()) {
					logger.info("Stop deamon service.");
				}
				deamonSerivce.shutdownNow();
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("shut down exception.");
			}
		}

	}

	public RepositoryService getRepositoryService() {
		return repositoryService;
	}

}
