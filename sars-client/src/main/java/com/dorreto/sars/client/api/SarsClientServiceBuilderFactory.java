package com.dorreto.sars.client.api;

import com.dorreto.sars.client.api.impl.SarsClientServiceBuilderImpl;
import com.dorreto.sars.client.api.impl.SimpleSarsClientServiceBuilderImpl;
import com.dorreto.sars.rules.engine.EngineContext;

/**
 * 风控平台客户端服务构造器工厂
 *
 *
 */
public class SarsClientServiceBuilderFactory {

    public static SarsClientServiceBuilderFactory instance;
    private SarsClientServiceBuilder sarsClientServiceBuilder;

    public static synchronized SarsClientServiceBuilderFactory getInstance(){
        if(instance==null){
            instance = new SarsClientServiceBuilderFactory();
        }
        return instance;
    }
    private SarsClientServiceBuilderFactory(){
     }

    /**
     * 获取风控平台服务构造器
     * @return 风控平台服务构造器
     */
    public SarsClientServiceBuilder getSarsClientServiceBuilder(EngineContext engineContext){
        // A static next-action config replaces any earlier builder with a new
        // SimpleSarsClientServiceBuilderImpl. Otherwise the builder given through
        // setSarsClientServiceBuilder is reused, or a new SarsClientServiceBuilderImpl when there is none.
        if(engineContext.hasStaticNextActionConfig()){
            sarsClientServiceBuilder = new SimpleSarsClientServiceBuilderImpl();
        }else if(sarsClientServiceBuilder==null){
            sarsClientServiceBuilder = new SarsClientServiceBuilderImpl();
        }
        // The context is set on every call, so the shared builder always holds the most recent
        // one.
        sarsClientServiceBuilder.setEngineContext(engineContext);
        return sarsClientServiceBuilder;
    }

    /**
     * 设置风控平台服务构造器
     * @param sarsClientServiceBuilder 风控平台服务构造器
     */
    public void setSarsClientServiceBuilder(SarsClientServiceBuilder sarsClientServiceBuilder) {
        this.sarsClientServiceBuilder = sarsClientServiceBuilder;
    }
}
