package com.dorreto.sars.client.api;

import com.dorreto.sars.rules.engine.EngineContext;
import com.dorreto.sars.rules.engine.EngineService;

/**
 * 风控平台客户端服务构造器
 *
 * 风控平台客户端实现，此类负责创建调用服务接口，并与被调用服务建立连接
 *
 */
public interface SarsClientServiceBuilder {

    /**
     *创建风控平台服务
     *
     * @return 风控平台客户端服务接口
     */
    EngineService buildEngineService();

    /**
     * Context the builder works with. The factory sets it each time before handing the builder
     * out.
     */
    void setEngineContext(EngineContext engineContext);

    void buildContextService();
}
