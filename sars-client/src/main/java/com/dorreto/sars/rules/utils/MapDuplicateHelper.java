/*
 * Static helpers that copy maps of strings, string lists, policy rules, rule resources and nested
 * string maps into new HashMaps, so callers can change the copy without altering the source's
 * containers. Each helper returns an empty map when the input is null. Rules and resources are
 * copied through their own duplicate methods, while strings are shared.
 */
package com.dorreto.sars.rules.utils;

import com.dorreto.sars.rules.policy.PolicyRule;
import com.dorreto.sars.rules.resource.RuleResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDuplicateHelper {

    public static Map<String, String> duplicateString(Map<String, String> map) {
        Map<String, String> newMap = new HashMap<String, String>();
        if (map == null) {
            return newMap;
        }

        newMap.putAll(map);

        return newMap;
    }

    public static Map<String, List<String>> duplicate(
            Map<String, List<String>> map) {
        Map<String, List<String>> newMap = new HashMap<String, List<String>>();
        if (map == null) {
            return newMap;
        }

        for (String key : map.keySet()) {
            List<String> list = new ArrayList<String>();
            // A new list for each key keeps list edits from reaching the source. addAll throws
            // NullPointerException if a key maps to null, unlike the null-tolerant helpers below.
            list.addAll(map.get(key));
            newMap.put(key, list);
        }

        return newMap;
    }

    public static Map<String, List<PolicyRule>> duplicateListWithObject(
            Map<String, List<PolicyRule>> map) {
        Map<String, List<PolicyRule>> newMap = new HashMap<String, List<PolicyRule>>();
        if (map == null) {
            return newMap;
        }

        for (String key : map.keySet()) {
            List<PolicyRule> list = new ArrayList<PolicyRule>();
            List<PolicyRule> list2 = map.get(key);
            // A null list becomes an empty list in the copy, so the key is kept.
            if (list2 != null) {
                for (PolicyRule pr : list2) {
                    list.add(pr.duplicate());
                }
            }
            newMap.put(key, list);
        }

        return newMap;
    }

    public static Map<String, RuleResource> duplicateWithObject(
            Map<String, RuleResource> map) {
        Map<String, RuleResource> newMap = new HashMap<String, RuleResource>();
        if (map == null) {
            return newMap;
        }

        for (String key : map.keySet()) {
            RuleResource rr = map.get(key);
            // There is no null check here, so a key mapped to null makes rr.duplicate() throw
            // NullPointerException.
            newMap.put(key, rr.duplicate());
        }

        return newMap;
    }

    public static Map<String, Map<String, String>> duplicateMapMap(
            Map<String, Map<String, String>> map) {
        Map<String, Map<String, String>> newMap = new HashMap<String, Map<String, String>>();
        if (map == null) {
            return newMap;
        }

        for (String key : map.keySet()) {
            Map<String, String> m = new HashMap<String, String>();

            Map<String, String> m2 = map.get(key);
            // A null inner map becomes an empty map, so every key of the source appears in the
            // copy.
            if (m2 != null) {
                m.putAll(m2);
            }

            newMap.put(key, m);
        }

        return newMap;
    }
}
