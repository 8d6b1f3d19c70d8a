/*
 * Spring-managed holder that exposes a ParameterService through a public field, which callers may
 * inject or assign directly.
 */
package com.dorreto.rms.rules.service;

import com.dorreto.sars.shared.param.service.ParameterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceService {

	@Autowired
	public ParameterService params;
}
