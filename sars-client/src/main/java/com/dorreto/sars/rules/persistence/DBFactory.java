/*
 * Creates one shared DB lazily with double-checked locking: the volatile field lets callers skip
 * the lock once it is set, and the second null check under the lock stops two threads from each
 * opening the file.
 */
package com.dorreto.sars.rules.persistence;

import com.dorreto.sars.rules.engine.EngineContext;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 通过此类来管理DB类，只允许初始化一次
 */
public class DBFactory{
	
	private static volatile DB instance = null;
    private static ReentrantLock lock = new ReentrantLock();
    
    /**
     * 获取instance
     * @param context
     * @return DB
     * @throws IOException 
     */
    public  static DB getInstance(EngineContext context) throws IOException{
    	if (instance == null) {
            lock.lock();
            try {
                if (instance == null) {
                	// The context is used only on this first call; later calls return the same DB
                	// whatever context they pass.
                	instance = new DB(context);
                }
            } finally {
                lock.unlock();
            }
        }
        return instance;
    }
    
}
