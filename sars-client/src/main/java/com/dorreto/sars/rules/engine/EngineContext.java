/*
 * Holds the client's configuration and the shared failure state for remote calls. Each remote
 * failure goes through increaseFailureLimit and each success through resetFailureLimit; awake
 * reports whether calls may be tried, turning false once failures reach failureLimit and true
 * again sleepTime minutes after the latest failure. A non-empty static next-action table selects
 * the simple client.
 */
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
	// 规则服务器返回码字段
	public static final String RMS_SERVER_RESULT_CODE = "result";
	// 规则服务器返回信息提字段
	public static final String RMS_SERVER_RESULT_MSG = "msg";

	/**
	 * event中checkpoint字段的key
	 */
	public static final String CHECK_POINT_KEY = "checkPoint";
	
	/**
	 * 全局的验证通道
	 */
	public static final String GLOBAL_NEXT_ACTION = "nextAction";
	
	/**
	 * 遇到第一个不通过的规则后，不继续执行验证
	 */
	public static final String SHORT_CIRCUIT = "shortCircuit";
	
	// 所有合法的检查点
	private List<String> checkPoints;

	// 当前同步策略
	private boolean asynchronized = false;

	// 存放规则和参数的目录
	private String path;

	// 将要更新规则间隔时间
	private Long updateInterval = 300L;
	// 除批量外，所有规则的线程池大小
	private int poolSize = 20;

	// 规则服务Web服务wsdl地址
	private String ruleServerWSDL;

	// 风控服务Web服务wsdl地址
	private String sarsServerWsdl;

	// Web服务调用失败时重试次数
	private int retryCount = 1;

	// 当连续多少次调用Web服务失败后，进入休眠测试状态
	private int failureLimit = 3;

	// 当进入休眠状态后测试是否连通时休眠等待时间(分钟)
	private int sleepTime = 20;

	// 当前失败次数
	private int currentFailure = 0;

	// 开始进入休眠状态的时间点
	private long startSleepTime = 0;


	// MQ环境变量
	private Hashtable<String, String> sarsServerMqEnvironment;

	// MQ中的目标地址
	private String sarsServerMqDestination = "sars.client.test.dev";
	
	// 默认的远程校验方式
	private String defaultSyncChannel = NextAction.Soap.toString();

	// 连续失败次数锁
	private ReentrantLock lock = new ReentrantLock();

	// RMS资源服务
	private ResourceService resourceService;
	// 检查点、下一步配置文件
	private Hashtable<String,String> staticNextActionConfig;
	
	/**
	 * Returns the same field as getDefaultSyncChannel.
	 */
	public String currentConfigSyncChannel() {
		return defaultSyncChannel;
	}
	
	public void resetFailureLimit() {
		// Takes the same lock as increaseFailureLimit, so a reset cannot interleave with an
		// increment.
		lock.lock();
		try {
			this.currentFailure = 0;
			this.startSleepTime = 0;
		} finally {
			lock.unlock();
		}

	}

	public void increaseFailureLimit() {
		lock.lock();
		try {
			this.currentFailure++;
			// Every failure at or past the limit restarts the sleep: with failureLimit 3, the
			// third, fourth and later failures each move startSleepTime to now.
			if (currentFailure >= failureLimit) {
				this.startSleepTime = (new Date()).getTime();
			}
		} finally {
			lock.unlock();
		}

	}

	public boolean awake() {
		// Reads the counters without the lock; below the limit remote calls always go ahead.
		if (currentFailure < failureLimit)
			return true;

		long now = (new Date()).getTime();
		// sleepTime is in minutes: the default 20 gives 20 × 60 × 1000 = 1,200,000 ms, so calls
		// resume 20 minutes after the latest failure, and one more failure then sleeps again.
		long awakeTime = startSleepTime + sleepTime * 60 * 1000;
		if (now > awakeTime)
			return true;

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
		// A null or empty path is stored as is and creates nothing; otherwise a missing directory
		// is created with its parents, and the field is already set when creation fails and
		// throws.
		if (!StringUtils.isEmpty(this.path)) {
			File f = new File(this.path);
			if (!f.exists()) {
				if (!f.mkdirs()) {
					throw new RuntimeException("Directory[" + this.path
							+ "] does not exist. Try to create it failed.");
				}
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

	/**
	 * retryVerify treats this as the total number of attempts: 1 makes one call with no retry.
	 */
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public Hashtable<String, String> getSarsServerMqEnvironment() {
		return sarsServerMqEnvironment;
	}

	public void setSarsServerMqEnvironment(
			Hashtable<String, String> sarsServerMqEnvironment) {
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

	public Hashtable<String,String> getStaticNextActionConfig() {
		return staticNextActionConfig;
	}

	public void setStaticNextActionConfig(Hashtable<String,String> staticNextActionConfig) {
		this.staticNextActionConfig = staticNextActionConfig;
	}
	
	public boolean hasStaticNextActionConfig() {
		// An empty table counts as no config, so the example's empty nextAction. table still
		// selects the full client.
		if (staticNextActionConfig != null && staticNextActionConfig.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	public String getNextAction(String cp) {
		// Requires setStaticNextActionConfig to have been called with a table; a checkpoint
		// without an entry gives null.
		return staticNextActionConfig.get(cp);
	}
}
