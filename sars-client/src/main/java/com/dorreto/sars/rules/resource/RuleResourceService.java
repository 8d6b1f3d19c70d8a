/*
 * Declares a class with no members, giving only the default constructor.
 */
package com.dorreto.sars.rules.resource;

public class RuleResourceService {

}
