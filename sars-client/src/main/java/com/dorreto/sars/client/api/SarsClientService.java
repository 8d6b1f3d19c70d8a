package com.dorreto.sars.client.api;

import java.util.Map;

/**
 * 风控平台客户端服务接口
 * 
 * 业务系统通过此接口对支付请求做风险评估。
 * 风险评估分两步：验证合法性、执行策略
 * 
 * 
 */
public interface SarsClientService {

    /**
     * 验证合法性
     * 校验数据完整性、合法性，业务场景、有效状态等。
     *
     * @param sarsRequest
     *            sars请求
     * @return 风控请求合法性验证结果
     */
    VerifyResult verify(Map<String, Object> sarsRequest);

    /**
     * 执行风控引擎
     * 根据请求内容匹配风控引擎策略
     *
     * @param ruleNo
     *            规则编号
     * @param sarsRequest
     *            sars请求
     * @return 风控策略执行结果
     */
    ExecuteResult execute(String ruleNo, Map<String, Object> sarsRequest);
}
