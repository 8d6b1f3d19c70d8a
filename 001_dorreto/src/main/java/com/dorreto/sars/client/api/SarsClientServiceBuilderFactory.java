package com.dorreto.sars.client.api;

import com.dorreto.sars.client.api.impl.SarsClientServiceBuilderImpl;
import com.dorreto.sars.rules.engine.EngineContext;

/**
 * 提供创建服务构造器的工厂类
 * 
 *
 */
public class SarsClientServiceBuilderFactory {
	public static SarsClientServiceBuilderFactory  instance;
	private SarsClientServiceBuilder sarsClientServiceBuilder;
	
	
	
	public static SarsClientServiceBuilderFactory getInstance(){
		if(null==instance){
			instance = new SarsClientServiceBuilderFactory();
		}
		return instance;
	}
	
	private SarsClientServiceBuilderFactory(){}
	
    /**
     * 返回SarsClientServiceBuilder类，并设置其引擎上下文。
     * 
     * @param engineContext
     * @return
     */
	public SarsClientServiceBuilder getSarsClientServiceBuilder(EngineContext engineContext){
		if(null == sarsClientServiceBuilder){
			sarsClientServiceBuilder = new SarsClientServiceBuilderImpl();
		}
		sarsClientServiceBuilder.setEngineContext(engineContext);
		return sarsClientServiceBuilder;
	}

	public void setSarsClientServiceBuilder(SarsClientServiceBuilder sarsClientServiceBuilder) {
		this.sarsClientServiceBuilder = sarsClientServiceBuilder;
	}
	
}
