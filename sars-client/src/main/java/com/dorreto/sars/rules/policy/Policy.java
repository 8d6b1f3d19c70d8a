package com.dorreto.sars.rules.policy;

import java.io.Serializable;

/**
 * 策略
 */
public class Policy implements Serializable {
}
