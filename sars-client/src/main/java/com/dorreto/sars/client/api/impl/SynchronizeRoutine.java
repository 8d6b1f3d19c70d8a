/*
 * Scheduled synchronization task. Each run records its start time in the engine statistics, where
 * DeamonRoutine reads it for its staleness check. It then fetches the remote repository and
 * applies it to the local one. Failures are logged and never thrown.
 */
package com.dorreto.sars.client.api.impl;

import com.dorreto.sars.client.exception.LoadRemoteRepositoryException;
import com.dorreto.sars.rules.engine.EngineService;
import com.dorreto.sars.rules.repository.Repository;
import com.dorreto.sars.rules.repository.RepositoryServiceImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 资源同步。<br>
 * 获取服务端规则库并更新本地规则库。
 * 
 *
 */
public class SynchronizeRoutine implements Runnable {
	private static final Log logger = LogFactory.getLog(SynchronizeRoutine.class);
	RepositoryServiceImpl repositoryService;
	EngineService engineService;
	/**
	 * The constructor also sets this field, so it holds the creation time until the first run.
	 */
	long lastExecuteTime = 0;

	public SynchronizeRoutine(RepositoryServiceImpl repositoryService, EngineService engineService) {
		this.repositoryService = repositoryService;
		this.engineService = engineService;
		this.lastExecuteTime = System.currentTimeMillis();
	}

	@Override
	public void run() {
		try {
			// The time is recorded before the fetch, so a run that fails still counts as an
			// attempt for the daemon's check.
			lastExecuteTime = System.currentTimeMillis();
			engineService.collectStatisticsInfo(EngineService.STATISTICS_SR_LAST_EXECUTE_TIME, lastExecuteTime);
			
			if (logger.isInfoEnabled()) {
				logger.info("START UPDATE...");
			}
			
			Repository remote = repositoryService.getRemoteRepository();
			
			// updateLocalRepository reports failure by returning false rather than throwing, so a
			// false result is only logged.
			if (!repositoryService.updateLocalRepository(remote)) {
				logger.error("Update local repository failed.");
			}
		} catch (LoadRemoteRepositoryException  lrre) {
			logger.error("Load remote repository failed.[" + lrre.getMessage() + "]");
		} catch (Throwable t) {
			// Throwable is caught so that one failure does not cancel the later fixed-rate runs.
			logger.error("load remote repository exception.", t);
		} finally {
			if (logger.isInfoEnabled()) {
				logger.info("END UPDATE.");
			}
		}
	}

	public long getLastExecuteTime() {
		return lastExecuteTime;
	}
}
