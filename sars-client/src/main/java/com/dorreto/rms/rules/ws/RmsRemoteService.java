/*
 * Declares the SOAP contract for verify, which takes one string and returns one string. JAX-WS
 * wraps the argument in a Verify element and reads the reply from VerifyResponse. ObjectFactory is
 * listed so that JAXB knows both element names.
 */
package com.dorreto.rms.rules.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://ws.rules.rms.dorreto.com/", name = "RmsRemoteService")
@XmlSeeAlso({ObjectFactory.class})
public interface RmsRemoteService {

    // The empty namespaces make arg0 and return serialize as unqualified child elements of the
    // wrappers.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "verify", targetNamespace = "http://ws.rules.rms.dorreto.com/", className = "com.dorreto.rms.rules.ws.Verify")
    @ResponseWrapper(localName = "verifyResponse", targetNamespace = "http://ws.rules.rms.dorreto.com/", className = "com.dorreto.rms.rules.ws.VerifyResponse")
    public java.lang.String verify(
        @WebParam(name = "arg0", targetNamespace = "")
        java.lang.String arg0
    );
}
