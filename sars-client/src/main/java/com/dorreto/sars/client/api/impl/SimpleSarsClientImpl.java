/*
 * Checks an incoming event against the check points configured in the context, then forwards the
 * event, tagged with that local outcome, to a remote verification path picked per check point: MQ
 * through the engine's asynchronous call, or Soap through its synchronous call. The constructor
 * must run first, because it gets a builder for the context, builds the engine service and
 * installs a resource service in the context. The one-argument verify logs the input and output,
 * turns exceptions into result codes and delegates to the two-argument verify. The two-argument
 * verify merges the local and remote results with VerifyResultUtils.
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
import com.dorreto.sars.rules.utils.VerifyResultUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;

public class SimpleSarsClientImpl implements SarsClientService, DisposableBean {
	private static final Log logger = LogFactory
			.getLog(SimpleSarsClientImpl.class);

	private EngineService engineService;
	private EngineContext context;
	
	public SimpleSarsClientImpl(EngineContext context) {
		Validate.notNull(context,"Context is null");
		this.context = context;
		SarsClientServiceBuilder sarsClientServiceBuilder = SarsClientServiceBuilderFactory.getInstance().getSarsClientServiceBuilder(context);
		engineService = sarsClientServiceBuilder.buildEngineService();
		sarsClientServiceBuilder.buildContextService();
	}

	/**
	 * The remote path depends only on the next action configured for the check point. A result of
	 * "001" marks bad input, and "000" means pass.
	 */
	public VerifyResult verify(Map<String, Object> event, boolean sync) {
		VerifyResult r = null;
		VerifyResult rLocal = null;
		String cp = "";
		// 校验事件和检查点
		try {
			if (event == null) {
				throw new IllegalArgumentException("Inavalid parameter: event is null.");
			}
			Object cpObject = event.get(EngineContext.CHECK_POINT_KEY);
			// A missing check point entry becomes "", which fails the isEmpty test below, so a
			// null entry and an unconfigured name both give result "001".
			cp = cpObject == null ? "" : cpObject.toString();
			if (StringUtils.isEmpty(cp) || !context.getCheckPoints().contains(cp)) {
				throw new IllegalArgumentException("Invalid CheckPoint["+ cp+ "]. if this check point is valid, please configure it in context.");
			}
			
			rLocal = new VerifyResult("000","pass");
		} catch (IllegalArgumentException ie) {
			rLocal = new VerifyResult("001",ie.getMessage());
		} catch (Exception e) {
			logger.error("execute local rule exception.",e);
			// Any other failure during the local checks is logged and counted as a pass, so the
			// remote step still runs.
			rLocal = new VerifyResult("000","pass");
		}

		// A null event cannot carry the local result, so its "001" result is returned without any
		// remote call.
		if (event == null) {
			return rLocal;
		}
		
		// 获取远程校验方式
		String nextAction = NextAction.MQ.toString();
		// If the lookup throws, MQ is used. If it returns a value that matches neither MQ nor Soap
		// (ignoring case), no remote call is made and rRemote stays null.
		try {
			nextAction = context.getNextAction(cp);
		} catch (Exception e) {
			logger.error("not get static next action config",e);
			nextAction = NextAction.MQ.toString();
		}

		// 把本地执行的结果写入Event中，以便远程规则执行时使用
		event.put("localResultCode", rLocal.getResult());
		event.put("localResultMsg", rLocal.getMsg());
		event.put("localRuleNo", rLocal.getRuleNo());
		event.put("localRuleDescription", rLocal.getRuleDescription());
		event.put("rulesNotPassed", rLocal.getRulesNotPassed());


		
		VerifyResult rRemote = null;
		
		if (NextAction.MQ.toString().equalsIgnoreCase(nextAction)) {
			if (logger.isInfoEnabled()) logger.info("Send to remote[MQ].");
			rRemote = this.engineService.verifyRemoteRulesAsync(event);
		} else if (NextAction.Soap.toString().equalsIgnoreCase(nextAction)) {
			if (logger.isInfoEnabled()) logger.info("Send to remote[Soap].");
			rRemote = this.engineService.verifyRemoteRulesSync(event,NextAction.Soap.toString());
		} else {
			if (logger.isErrorEnabled()) logger.error("For next action:" + nextAction+ ",no default next action is set. Nothing to do.");
		}


		// The local result is always set by this point, while rRemote may be null.
		r = VerifyResultUtils.compareAndReturn(rLocal,rRemote);
		
		// If merging gives null, the caller still gets a non-null pass result.
		if (r == null) r = new VerifyResult("000","pass");
		
		return r;
	}
	
	@Override
	public void destroy() throws Exception {
	}

	@Override
	public ExecuteResult execute(String ruleNo, Map<String, Object> event) {
		return null;
	}

	@Override
	public VerifyResult verify(Map<String, Object> event) {
		if (logger.isInfoEnabled()) logger.info("VERIFY SOURCE DATA:" + JSON.toJSONString(event));
		
		VerifyResult r = new VerifyResult("000","pass");
		
		try {
			// The sync flag passed here is the inverse of the context's asynchronized setting.
			r = this.verify(event,!this.context.isAsynchronized());
		} catch (IllegalArgumentException e) {
			r = new VerifyResult("001",e.getMessage());
		} catch (Throwable e) {
			// Throwable also catches Errors and turns them into "999" with their message. The
			// finally block then logs whichever result is returned.
			r = new VerifyResult("999",e.getMessage());
		} finally {
			if (logger.isInfoEnabled()) logger.info("VERIFY RETURN DATA:" + JSON.toJSONString(r));
		}

		return r;
	}
}
