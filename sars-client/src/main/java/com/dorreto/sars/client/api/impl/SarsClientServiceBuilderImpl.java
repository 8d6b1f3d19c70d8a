/*
 * Builds and wires the client's components, keeping each in a field so that later steps can reuse
 * earlier ones. The steps must run in order: engine, then repository (which needs the engine),
 * then the update and daemon executors (which need both), then the context's parameter service
 * (which needs the repository). Each executor has one thread and runs at a fixed rate.
 */
package com.dorreto.sars.client.api.impl;

import com.dorreto.rms.rules.service.ResourceService;
import com.dorreto.rms.rules.service.impl.ClientParameterService;
import com.dorreto.sars.client.api.SarsClientServiceBuilder;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.EngineService;
import com.dorreto.sars.rules.engine.EngineServiceImpl;
import com.dorreto.sars.rules.repository.RepositoryService;
import com.dorreto.sars.rules.repository.RepositoryServiceImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 客户端服务创建者。<br>
 * 提供相关服务对象的创建方法。。
 * 
 */
public class SarsClientServiceBuilderImpl implements SarsClientServiceBuilder {

	private EngineContext engineContext;
	private EngineService engineService;
	private RepositoryServiceImpl repositoryService;
	private ScheduledExecutorService engineUpdateService;
	private ScheduledExecutorService daemonSerivce;

	/**
	 * 创建引擎服务
	 * 
	 * @return
	 */
	@Override
	public EngineService buildEngineService() {
		// Each call creates a new engine and replaces the stored one that later steps use.
		engineService = new EngineServiceImpl(engineContext);
		return engineService;
	}

	/**
	 * 创建规则库服务
	 * 
	 * @return
	 */
	@Override
	public RepositoryService buildRepositoryService() {
		// Requires buildEngineService to have run first, because it takes the engine from
		// engineService.
		repositoryService = new RepositoryServiceImpl(engineContext, engineService.getEngine());
		return repositoryService;
	}

	/**
	 * 创建引擎daemon服务
	 * 
	 * @return
	 */
	@Override
	public ExecutorService buildDaemonService() {
		// The daemon first runs 10 seconds after scheduling and then every 300 seconds, whatever
		// the update interval is.
		DeamonRoutine dr = new DeamonRoutine(engineService);
		daemonSerivce = Executors.newScheduledThreadPool(1);
		daemonSerivce.scheduleAtFixedRate(dr, 10, 300, TimeUnit.SECONDS);
		return daemonSerivce;
	}

	/**
	 * 创建引擎更新服务
	 * 
	 * @return
	 */
	@Override
	public ExecutorService buildEngineUpdateService() {
		// Runs one synchronization right away in the caller's thread, so the repository is
		// refreshed before this method returns. Scheduled runs then start after one update
		// interval (in seconds) and repeat at that interval.
		SynchronizeRoutine sr = new SynchronizeRoutine(repositoryService, engineService);
		sr.run();// 先执行一次
		
		engineUpdateService = Executors.newScheduledThreadPool(1);
		engineUpdateService.scheduleAtFixedRate(sr, engineContext.getUpdateInterval(),
				engineContext.getUpdateInterval(), TimeUnit.SECONDS);
		return engineUpdateService;
	}

	@Override
	public void setEngineContext(EngineContext engineContext) {
		this.engineContext = engineContext;
	}

	/**
	 * 初始化Context下的资源服务
	 */
	@Override
	public void buildContextService() {
		// ResourceService is created with new, not by Spring, so its autowired field is filled in
		// by hand. The parameter service gets the repository from buildRepositoryService, so that
		// method must run first.
		ResourceService resourceService = new ResourceService();
		engineContext.setResourceService(resourceService);
		
		ClientParameterService parameterService = new ClientParameterService();
		
		parameterService.setRepositoryService(repositoryService);
		resourceService.params = parameterService;
	}

}
