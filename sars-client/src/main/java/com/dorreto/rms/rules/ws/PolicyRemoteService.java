/*
 * Declares the SOAP contract for loadPolicy, which takes one string and returns one string. JAX-WS
 * wraps the argument in a LoadPolicy element and reads the reply from LoadPolicyResponse.
 * ObjectFactory is listed so that JAXB knows both element names.
 */
package com.dorreto.rms.rules.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://ws.rules.rms.dorreto.com/", name = "PolicyRemoteService")
@XmlSeeAlso({ObjectFactory.class})
public interface PolicyRemoteService {

    // The empty namespaces make arg0 and return serialize as unqualified child elements of the
    // wrappers.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "loadPolicy", targetNamespace = "http://ws.rules.rms.dorreto.com/", className = "com.dorreto.rms.rules.ws.LoadPolicy")
    @ResponseWrapper(localName = "loadPolicyResponse", targetNamespace = "http://ws.rules.rms.dorreto.com/", className = "com.dorreto.rms.rules.ws.LoadPolicyResponse")
    public java.lang.String loadPolicy(
        @WebParam(name = "arg0", targetNamespace = "")
        java.lang.String arg0
    );
}
