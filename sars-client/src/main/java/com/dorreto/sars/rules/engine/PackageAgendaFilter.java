/*
 * Drools agenda filter that lets only the activations whose rule belongs to one package name fire,
 * so an agenda name is matched against DRL package names.
 */
package com.dorreto.sars.rules.engine;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.drools.runtime.rule.Activation;
import org.drools.runtime.rule.AgendaFilter;

public class PackageAgendaFilter implements AgendaFilter {
    private static final Log logger = LogFactory.getLog(PackageAgendaFilter.class);
	private String packageName;

	public PackageAgendaFilter(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Compares the configured name with the rule's package by exact string equality, so
	 * "risk.login" does not accept rules from "risk.login.sub".
	 */
	public boolean accept(Activation activation) {
		String pkgName = activation.getRule().getPackageName();

		if (packageName.equals(pkgName)) {
			if (logger.isDebugEnabled())
				logger.debug("accept: " + pkgName);
			return true;
		} else {
			return false;
		}
	}

}
