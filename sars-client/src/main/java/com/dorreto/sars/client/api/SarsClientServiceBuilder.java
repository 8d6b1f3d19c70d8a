/*
 * Declares the steps that assemble a client: the engine, the rule repository, a daemon executor,
 * an update executor and the context's resource services. The implementation in this client reads
 * the context in each step and builds the repository from the engine, so the call order matters.
 */
package com.dorreto.sars.client.api;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.EngineService;
import com.dorreto.sars.rules.repository.RepositoryService;

import java.util.concurrent.ExecutorService;

/**
 * 客户端服务创建者。<br>
 * 提供相关服务对象的创建方法。
 * 
 *
 */
public interface SarsClientServiceBuilder {
	/**
	 * 创建引擎服务
	 * 
	 * @return
	 */
	EngineService buildEngineService();
	
	/**
	 * 创建规则库服务
	 * 
	 * @return
	 */
	RepositoryService buildRepositoryService();
	
	/**
	 * 创建引擎daemon服务
	 * 
	 * @return
	 */
	ExecutorService buildDaemonService();
	
	/**
	 * 创建引擎更新服务
	 * 
	 * @return
	 */
	ExecutorService buildEngineUpdateService();
	
	/**
	 * The implementation in this client reads this context in every build method, so set it first.
	 */
	void setEngineContext(EngineContext engineContext);
	
	/**
	 * In the implementation here, this attaches parameter lookup to the context and uses the
	 * repository that was already built.
	 */
	void buildContextService();
}
