/*
 * Loads rule parameters on the client side. A parameter is looked up by code in the
 * RepositoryService, deserialized into a RuleSimpleParameter, and then wrapped in a support object
 * chosen by its type. The repository is never injected here, so setRepositoryService must be
 * called before get is used.
 */
package com.dorreto.rms.rules.service.impl;

import com.dorreto.sars.rules.repository.RepositoryService;
import com.dorreto.sars.shared.param.model.IpRangeSupport;
import com.dorreto.sars.shared.param.model.JSONSupport;
import com.dorreto.sars.shared.param.model.KeySupport;
import com.dorreto.sars.shared.param.model.ListSupport;
import com.dorreto.sars.shared.param.model.NumberRangeSupport;
import com.dorreto.sars.shared.param.model.NumberSupport;
import com.dorreto.sars.shared.param.model.Parameter;
import com.dorreto.sars.shared.param.model.RuleSimpleParameter;
import com.dorreto.sars.shared.param.model.StringSupport;
import com.dorreto.sars.shared.param.service.ParameterService;

import org.springframework.stereotype.Service;

/**
 * 提供给client端数据加载功能
 * 
 *
 */
@Service
public class ClientParameterService  implements ParameterService{
	
	
	/**
	 * Not annotated for injection, so it is only set through setRepositoryService; in this client
	 * that happens in SarsClientServiceBuilderImpl.buildContextService.
	 */
	private RepositoryService repositoryService;

	/**
	 * Returns null when the repository has no content for the code or the content deserializes to
	 * null; otherwise it returns the type-wrapped parameter.
	 */
	public Parameter get(String code) {
		String serializedContent = repositoryService.getRuleParameter(code);
		RuleSimpleParameter rp = null;
		if(null != serializedContent) {
			rp = RuleSimpleParameter.deserialize(serializedContent);
		}
		if(null != rp) {
			return wrapTypeSupport(rp);
		}
		
		return null;
	}


	public void set(String code, String paramJson) {
		
	}

	public void del(String code) {
		
	}

	public Parameter getCodeAndKeyLike(String code, String key) {
		return null;
	}

	public Parameter get(String code, String key) {
		return null;
	}



	/**
	 * Picks a decorator from the parameter's type; for example MAP_LIST yields a JSONSupport
	 * around a KeySupport, and any type not listed is returned unwrapped.
	 */
	public Parameter wrapTypeSupport(Parameter param) {
		switch (param.getType()) {
	        case STRING:
	        	return new StringSupport(param);
	        case NUMBER:
	            return new NumberSupport(param);
	        case LIST:
	        	return new ListSupport(param);
	        case MAP:
	            return new KeySupport(param);
	        case MAP_LIST:
	            return new JSONSupport(new KeySupport(param));
	        case IP_RANGE:
	            return new IpRangeSupport(new ListSupport(param));
	        case NUMBER_RANGE:
	        	return new NumberRangeSupport(param);
	        default:
	            return param;
	    }
	}

	public RepositoryService getRepositoryService() {
		return repositoryService;
	}

	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	
	

}
