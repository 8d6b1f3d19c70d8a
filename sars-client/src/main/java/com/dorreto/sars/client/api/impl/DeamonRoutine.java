/*
 * Periodic self-check task. On each run it calls the engine's initService. It then compares the
 * current time with the last synchronization time that SynchronizeRoutine records in the engine
 * statistics. If more than two update intervals have passed, it logs a warning that the update
 * routine may be down.
 */
package com.dorreto.sars.client.api.impl;

import com.dorreto.sars.rules.engine.EngineService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 后台进程。<br>
 * 对自身情况进行检测：<br>
 * 如果后台更新服务长时间未执行，输出告警日志。
 * 
 *
 */
public class DeamonRoutine implements Runnable { 
    private static final Log logger = LogFactory.getLog(DeamonRoutine.class);
    private EngineService engineService;
	
	public DeamonRoutine(EngineService engineService) {
		this.engineService = engineService;
	}

	@Override
	public void run() {
		// Throwable is caught so that one failed run does not stop the scheduled executor from
		// running this task again.
		try {
			if(logger.isInfoEnabled()) {
				logger.info("START DEAMON");
			}
			engineService.initService();
			
	        /**
	         *====================
	         * Deamon work here.
	         *====================
	         */
	        long clockTick = System.currentTimeMillis();
			// The value is null until SynchronizeRoutine has run once, and in that case no check
			// is made.
			Long srLastExcuteTime = (Long) engineService.getStatisticsInfo(EngineService.STATISTICS_SR_LAST_EXECUTE_TIME);
			if(null!= srLastExcuteTime) {
				long timeSpan = clockTick-srLastExcuteTime;
				// The update interval is configured in seconds. For example, 60 gives 60000 ms, so
				// a warning appears once more than 120000 ms have passed since the last update.
				long timeInterval = engineService.getEngineContext().getUpdateInterval()*1000L;
				if(timeSpan> 2*timeInterval) {
					if(logger.isWarnEnabled()) {
						logger.warn("Update routine may down.");
					}
				}
			}
		} catch (Throwable e) {
			logger.error("Init SarsClientService exception.",e);
		} finally {
			if(logger.isInfoEnabled()) {
				logger.info("END DEAMON.");
			}
		}
	}

}
