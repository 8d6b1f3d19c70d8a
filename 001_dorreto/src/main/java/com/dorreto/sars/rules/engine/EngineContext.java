package com.dorreto.sars.rules.engine;

import com.dorreto.rms.rules.service.ResourceService;
import com.dorreto.sars.client.api.NextAction;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;

public class EngineContext {

    public static final String RMS_SERVER_RESULT_CODE = "result";

    public static final String RMS_SERVER_RESULT_MSG = "msg";

    public static final String CHECK_POINT_KEY = "checkPoint";

    public static final String GLOBAL_NEXT_ACTION = "nextAction";

    public static final String SHORT_CIRCUIT = "shortCircuit";

    private List<String> checkPoints;

    private boolean asynchronized = false;

    private String path;

    private Long updateInterval = 5 * 60L;

    private int poolSize = 20;

    private String ruleServerWSDL;

    private String sarsServerWsdl;

    private int retryCount = 1;

    private int failureLimit = 3;

    private int sleepTime = 20;

    private int currentFailure = 0;

    private long startSleepTime = 0;

    private Hashtable<String, String> sarsServerMqEnvironment;

    private String sarsServerMqDestination = "sars.client.test.dev";
    
    private String defaultSyncChannel = NextAction.Soap.toString();
    
    private ReentrantLock lock = new ReentrantLock();
    
    private ResourceService resourceService;

    public String currentConfigSyncChannel() {
    	return defaultSyncChannel;
    }
    
    public void resetFailureLimit() {
        lock.lock();
        try {
            currentFailure = 0;
            startSleepTime = 0;
        } finally {
            lock.unlock();
        }
    }

    public void increaseFailureLimit() {
        lock.lock();
        try {
            currentFailure++;
            if (currentFailure == failureLimit) {
                startSleepTime = new Date().getTime();
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean awake() {
        if (currentFailure < failureLimit) {
            return true;
        }

        long now = new Date().getTime();

        long awakeTime = startSleepTime + sleepTime * 60 * 1000;

        if (now > awakeTime) {
            return true;
        }

        return false;
    }

    public List<String> getCheckPoints() {
        return checkPoints;
    }

    public void setCheckPoints(List<String> checkPoints) {
        this.checkPoints = checkPoints;
    }

    public boolean isAsynchronized() {
        return asynchronized;
    }

    public void setAsynchronized(boolean asynchronized) {
        this.asynchronized = asynchronized;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;

        if (!StringUtils.isEmpty(this.path)) {
            File f = new File(this.path);
            if (!f.exists() && !f.mkdirs()) {
                throw new RuntimeException("Directory[" + this.path + "] does not exist. Try to create it failed.");
            }
        }
    }

    public Long getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(Long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public String getRuleServerWSDL() {
        return ruleServerWSDL;
    }

    public void setRuleServerWSDL(String ruleServerWSDL) {
        this.ruleServerWSDL = ruleServerWSDL;
    }

    public String getSarsServerWsdl() {
        return sarsServerWsdl;
    }

    public void setSarsServerWsdl(String sarsServerWsdl) {
        this.sarsServerWsdl = sarsServerWsdl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Hashtable<String, String> getSarsServerMqEnvironment() {
        return sarsServerMqEnvironment;
    }

    public void setSarsServerMqEnvironment(Hashtable<String, String> sarsServerMqEnvironment) {
        this.sarsServerMqEnvironment = sarsServerMqEnvironment;
    }

    public String getSarsServerMqDestination() {
        return sarsServerMqDestination;
    }

    public void setSarsServerMqDestination(String sarsServerMqDestination) {
        this.sarsServerMqDestination = sarsServerMqDestination;
    }

    public int getFailureLimit() {
        return failureLimit;
    }

    public void setFailureLimit(int failureLimit) {
        this.failureLimit = failureLimit;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

	public String getDefaultSyncChannel() {
		return defaultSyncChannel;
	}

	public void setDefaultSyncChannel(String defaultSyncChannel) {
		this.defaultSyncChannel = defaultSyncChannel;
	}

	public ResourceService getResourceService() {
		return resourceService;
	}

	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}
    
}
