/*
 * Builds the simple client's services from an engine context stored through setEngineContext. That
 * call must come before buildEngineService or buildContextService, because both read the field.
 * buildEngineService wraps the context in a new engine, and buildContextService attaches a new
 * ResourceService to the context.
 */
package com.dorreto.sars.client.api.impl;

import com.dorreto.rms.rules.service.ResourceService;
import com.dorreto.sars.client.api.SarsClientServiceBuilder;
import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.EngineService;
import com.dorreto.sars.rules.engine.EngineServiceImpl;
import com.dorreto.sars.rules.repository.RepositoryService;

import java.util.concurrent.ExecutorService;

public class SimpleSarsClientServiceBuilderImpl implements SarsClientServiceBuilder {
	private EngineContext engineContext;
	private EngineService engineService;

	@Override
	public EngineService buildEngineService() {
		// Each call creates a new engine and replaces the one kept in the field.
		this.engineService = new EngineServiceImpl(this.engineContext);
		return this.engineService;
	}

	// The simple client keeps no rule repository and runs no routines.
	@Override
	public RepositoryService buildRepositoryService() {
		return null;
	}

	@Override
	public ExecutorService buildDaemonService() {
		return null;
	}

	@Override
	public ExecutorService buildEngineUpdateService() {
		return null;
	}

	@Override
	public void setEngineContext(EngineContext engineContext) {
		this.engineContext = engineContext;
	}

	@Override
	public void buildContextService() {
		ResourceService resourceService = new ResourceService();
		// Throws NullPointerException if setEngineContext was never called.
		engineContext.setResourceService(resourceService);
	}
}
