/*
 * Runs local rule checks through one shared RuleEngine and sends events to the remote risk server,
 * over SOAP with retries or as MQ messages. The constructor needs a sars server WSDL, then builds
 * the SOAP port and, when an MQ environment is configured, the MQ service; initService repeats
 * both and only builds what is still missing. Both remote paths check context.awake first, report
 * each outcome to the context's failure counter, and turn every remote failure into a "000" result
 * instead of an exception.
 */
package com.dorreto.sars.rules.engine;

import com.meidusa.fastjson.JSON;
import com.meidusa.fastjson.JSONObject;
import com.dorreto.mq.MQServiceCreator;
import com.dorreto.mq.core.MQService;
import com.dorreto.mq.request.notify.DefaultNotifyRequest;
import com.dorreto.rms.rules.ws.RmsRemoteService;
import com.dorreto.rms.rules.ws.RmsRemoteServiceImplService;
import com.dorreto.sars.client.api.ExecuteResult;
import com.dorreto.sars.client.api.NextAction;
import com.dorreto.sars.client.api.VerifyResult;
import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.repository.Repository;
import com.dorreto.sars.rules.resource.RuleResource;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EngineServiceImpl implements EngineService {

    private static final Log logger = LogFactory.getLog(EngineServiceImpl.class);

    /**
     * Static, so every instance shares one engine, built from the context and localRepository of
     * whichever instance first calls getEngine.
     */
    public static volatile RuleEngine engine = null;

    static ReentrantLock lock = new ReentrantLock();

    EngineContext context = null;

    Repository localRepository = null;

    RmsRemoteServiceImplService rmsRemoteServer;

    RmsRemoteService rmsRemoteService;

    MQService mqService;
    
    private Map<String,Object> statisticsInfo = new ConcurrentHashMap<String, Object>();

    public EngineServiceImpl(EngineContext context) {
        this.context = context;

        if (StringUtils.isEmpty(this.context.getSarsServerWsdl())) {
            logger.error("Sars Client Config error: no sars server wsdl configed.");
            throw new RuntimeException("Sars Client Config error: no sars server wsdl configed.");
        }
        
        // initSoap catches and logs its own errors, so a malformed WSDL leaves the SOAP port null
        // rather than failing construction.
        initSoap();
        initMQ();
    }

    public void initMQ() {
        // Skipped both when no environment is configured and when a service already exists, so
        // repeated calls keep the first service.
        if (context.getSarsServerMqEnvironment() != null && mqService == null) {
            mqService = MQServiceCreator.getMQService(context.getSarsServerMqEnvironment());
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("No MQ environment configured in Context or MQ has initialized. Skip MQ initialization.");
            }
        }
    }

    public void initSoap() {
        try {

            if (rmsRemoteServer == null || rmsRemoteService == null) {

                URL wsdlURL = null;

                try {
                    Validate.notEmpty(context.getSarsServerWsdl(), "sarsServerWsdl is empty.");

                    wsdlURL = new URL(context.getSarsServerWsdl());
                } catch (Exception ex) {
                    logger.error("Init RMS Server exception:" + ex.getMessage());
                    // Caught by the outer handler below and only logged.
                    throw new RuntimeException("Invalid WSDL URL.", ex);
                }

                rmsRemoteServer = new RmsRemoteServiceImplService(wsdlURL, RmsRemoteServiceImplService.SERVICE);
                rmsRemoteService = rmsRemoteServer.getRmsRemoteServiceImplPort();
            }
        } catch (Exception e) {
            logger.error("Init Soap failed.", e);
        }
    }

    public boolean init() {
        return true;
    }

    public void start() {
    }

    public void stop() {
    }

    public RuleEngine getEngine() {
        // Double-checked locking: the volatile field makes a fully built engine visible to threads
        // that skip the lock.
        if (engine == null) {
            lock.lock();
            try {
                if (engine == null) {
                    engine = new RuleEngineImpl(context, localRepository);
                }
            } finally {
                lock.unlock();
            }
        }
        return engine;
    }

    public VerifyResult verifyLocalRules(Map<String, Object> event, List<ExecuteRuleInfo> localRules) {
        return getEngine().verify(event, localRules);
    }

    private VerifyResult verifyRemoteRulesSoap(Map<String, ?> event) {

        VerifyResult verifyResult = null;

        // While the context sleeps no SOAP call is made, and the skip is not counted as a failure.
        if (!context.awake()) {
            return new VerifyResult("000", "Remote server[Soap] maybe down. skip to check and verify remote rules.");
        }

        try {
            String ret = null;

            String json = JSON.toJSONString(event);

            ret = retryVerify(json);

            // An empty reply throws here and is counted as a failure by the catch below.
            Validate.notEmpty(ret, "verify returned result is empty.");

            JSONObject result = (JSONObject)JSONObject.parse(ret);

            String code = result.getString(EngineContext.RMS_SERVER_RESULT_CODE);
            String msg = result.getString(EngineContext.RMS_SERVER_RESULT_MSG);
            Boolean shortCircuit = result.getBoolean(EngineContext.SHORT_CIRCUIT);

            Validate.notEmpty(code, "Invalid Result format.[" + ret + "]");

            // A server-side error code 999 is logged with the event and reported as 001.
            if (code.equals("999")) {
                logger.error("Server side exception:" + json);
                code = "001";
            }

            verifyResult = new VerifyResult(code, msg);

            if (null != shortCircuit) {
                verifyResult.setShortCircuit(shortCircuit);
            }
        } catch (Exception e) {
            // Any failure, including an unreachable port after all attempts, adds to the failure
            // count and returns 000 with the exception message.
            context.increaseFailureLimit();
            return new VerifyResult("000", e.getMessage());
        }

        // Reached only on success, which ends any sleep.
        context.resetFailureLimit();

        return verifyResult;
    }

    public VerifyResult verifyRemoteRulesMQ(Map<String, Object> event) {
        VerifyResult r = null;

        if (!context.awake()) {
            return new VerifyResult("000", "Remote server[MQ] maybe down. skip to check and verify remote rules.");
        }

        String json = null;
        try {
            // A missing MQ service counts as a remote failure, like a failed send.
            if (mqService == null) {
                throw new RuntimeException("Please configure mq service.");
            }

            json = JSON.toJSONString(event);

            DefaultNotifyRequest<String> request = new DefaultNotifyRequest<String>();
            request.setDestination(context.getSarsServerMqDestination());
            request.setContent(json);
            mqService.sendMessage(request);
            // The send gives no verdict, so a sent message always yields 000 "pass".
            r = new VerifyResult("000", "pass");

            context.resetFailureLimit();
        } catch (Exception e) {
            context.increaseFailureLimit();
            logger.error("Send to MQ failed:[" + json + "]." + e.getMessage());
            r = new VerifyResult("000", "Send to MQ failed:[" + json + "]." + e.getMessage());
        }
        return r;
    }

    public VerifyResult verifyRemoteRulesSync(Map<String, Object> event, String channel) {
        VerifyResult result = null;

        // Only the Soap channel, matched ignoring case, is handled; any other channel returns
        // null.
        if (NextAction.Soap.toString().equalsIgnoreCase(channel)) {
            result = verifyRemoteRulesSoap(event);
        }

        return result;
    }

    private String retryVerify(String event) {
        int retryCount = context.getRetryCount();

        // all keeps the original count for the log: with retryCount 3 the failures log times[1],
        // [2] and [3], and the third rethrows as WebServiceException. With 0 or less no call is
        // made and null comes back, which verifyRemoteRulesSoap rejects as empty.
        int all = retryCount;
        String ret = null;
        while (retryCount > 0) {
            retryCount--;
            try {
                ret = rmsRemoteService.verify(event);
                if (logger.isInfoEnabled()) {
                    logger.info("REMOTE RETURN:" + ret);
                }
                // The first successful call ends the loop.
                break;
            } catch (Exception e) {
                logger.error("Invoke RMS Server verify times[" + (all - retryCount) + "]", e);
                if (retryCount == 0) {
                    throw new WebServiceException(e);
                }
            }
        }

        return ret;
    }

    public ExecuteResult executeRule(RuleResource rr, Map<String, Object> event) {
        return getEngine().execute(rr, event);
    }

    public VerifyResult verifyRemoteRulesAsync(Map<String, Object> event) {
        // The asynchronous path is the MQ path.
        return verifyRemoteRulesMQ(event);
    }

    public void initService() {
        initSoap();
        initMQ();
    }

    @Override
    public EngineContext getEngineContext() {
        return context;
    }

	@Override
	public void collectStatisticsInfo(String key, Object value) {
		// ConcurrentHashMap rejects null keys and values, so collecting a null throws
		// NullPointerException.
		statisticsInfo.put(key, value);
	}

	@Override
	public Object getStatisticsInfo(String key) {
		return statisticsInfo.get(key);
	}
}
