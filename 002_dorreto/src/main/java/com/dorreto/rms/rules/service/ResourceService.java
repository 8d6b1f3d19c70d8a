package com.dorreto.rms.rules.service;

import org.springframework.stereotype.Service;

/**
 * Resource service
 */
@Service
public class ResourceService {
}
