package com.dorreto.sars.rules.repository;

import com.dorreto.sars.rules.policy.ExecuteRuleInfo;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.List;
import java.util.Map;

/**
 * <ul>
 * Title: 策略仓库服务接口。
 * </ul>
 * Description: 策略仓库接口定义。
 * 
 */
public interface RepositoryService {
	/**
	 * <ul>
	 * 同步或更新策略信息至本地。
	 * </ul>
	 */
	public boolean loadLocalRepository();

	/**
	 * <ul>
	 * 根据规则号获取公共规则资源。
	 * </ul>
	 * 
	 * @param ruleNo
	 *            规则编号
	 * @return
	 */
	public RuleResource getRuleResource(String ruleNo);

	/**
	 * 根据事件，分类型的传出规则。
	 * 
	 * @param event
	 * @return key : 规则执行的地方。 value : 规则
	 */
	public Map<String, List<ExecuteRuleInfo>> getClassifiedRules(Map<String, Object> event);

	/**
	 * 根据事件的检测点，获取全局规则号。
	 * 
	 * @param event
	 * @return
	 */
	public String getGloableRuleNo(Map<String, Object> event);


	/**
	 * 判断某个规则是否存在。
	 * 
	 * @param ruleNo
	 *            规则编号。
	 * @return
	 */
	public boolean exist(String ruleNo);

	/**
	 * 获取本地仓库。
	 * 
	 * @return
	 */
	public Repository getLocalRepsoitory();

	/**
	 * 获取远程仓库
	 * 
	 * @return
	 */
	public Repository getRemoteRepository();

	/**
	 * 获取规则参数
	 * @param code
	 * @return
	 */
	public String getRuleParameter(String code);
}
