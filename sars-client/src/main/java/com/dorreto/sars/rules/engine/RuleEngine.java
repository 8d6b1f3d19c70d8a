/*
 * Joins the executing and updating engine contracts into one type with no members of its own.
 */
package com.dorreto.sars.rules.engine;

public interface RuleEngine extends ExcuteableEngine, UpdatableEngine {
}
