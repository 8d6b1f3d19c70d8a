/*
 * Declares rule replacement for an engine: update takes two lists of rule resources, the second
 * named for removal, and returns a boolean outcome.
 */
package com.dorreto.sars.rules.engine;

import com.dorreto.sars.rules.resource.RuleResource;

import java.util.List;

public interface UpdatableEngine {

    public boolean update(List<RuleResource> list, List<RuleResource> needRemoveList);
	

}
