/*
 * Keeps one SarsClientService per JVM. It creates the service on the first call through
 * double-checked locking and returns that same instance on every later call.
 */
package com.dorreto.sars.client.api;

import com.dorreto.sars.client.api.impl.SarsClientServiceImpl;
import com.dorreto.sars.rules.engine.EngineContext;

import java.util.concurrent.locks.ReentrantLock;

/**
 * sars 客户端工厂，保证该客户端在jvm中的单例机制
 *
 */
public class SarsServiceFactory {
	 /**
	  * Volatile, so a thread that reads it without the lock sees a fully published instance.
	  */
	 public static volatile SarsClientService serviceInstance = null;
	 public static ReentrantLock lock = new ReentrantLock();
	 
	 /**
	  * 获得客户端实现类实例。
	  * 注意:使用单例模式，在应用重新启动之前，serviceInstance一直存在。
	  * 
	  * @param engineContext
	  * @return
	  */
	 public static SarsClientService newSarsService(EngineContext engineContext) {
	        // The unlocked check skips the lock once the service exists. The second check under
	        // the lock stops two racing threads from each building one. After creation, the
	        // engineContext passed to later calls is ignored.
	        if(serviceInstance == null) {
	        	try {
	        		lock.lock();
	        		if(serviceInstance == null ) {
		        		serviceInstance = new SarsClientServiceImpl(engineContext);	        		
		        	} 
	        	}finally {
	        		lock.unlock();
				}

	        }
	        return serviceInstance;
	 }
}
