/*
 * Keeps one process-wide SimpleSarsClientImpl, built lazily with double-checked locking on a
 * volatile field and a shared lock.
 */
package com.dorreto.sars.client.api;

import com.dorreto.sars.client.api.impl.SimpleSarsClientImpl;
import com.dorreto.sars.rules.engine.EngineContext;

import java.util.concurrent.locks.ReentrantLock;

public class SimpleSarsServiceFactory {
	
	public static volatile SarsClientService serviceInstance = null;
	
	public static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * 简单SarsService工厂，只提供最基本的功能：执行策略。
	 * @param engineContext
	 * @return
	 */
	public static SarsClientService newSarsService(EngineContext engineContext) {
		
		if(serviceInstance==null)
		{
			try 
			{
				lock.lock();
				// Only the first caller's engineContext is used. Later calls return the existing
				// instance and ignore their argument.
				if(serviceInstance == null)
				{
					serviceInstance = new SimpleSarsClientImpl(engineContext);
				}
			} 
			finally  
			{
				lock.unlock();
			}
		}

		return serviceInstance;
	}
}
