/**
 * Places this package's JAXB types and elements in the service namespace.
 */
@XmlSchema(namespace = "http://ws.rules.rms.dorreto.com/")
package com.dorreto.rms.rules.ws;

import javax.xml.bind.annotation.XmlSchema;
