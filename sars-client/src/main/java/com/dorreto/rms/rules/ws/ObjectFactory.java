package com.dorreto.rms.rules.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.dorreto.rms.rules.ws package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * QNames for the verify request and response wrapper elements. They must match the element
     * declarations below and the wrapper annotations on RmsRemoteService, or marshalling will not
     * find the wrapper.
     */
    private final static QName _VerifyResponse_QNAME = new QName("http://ws.rules.rms.dorreto.com/", "verifyResponse");
    private final static QName _Verify_QNAME = new QName("http://ws.rules.rms.dorreto.com/", "verify");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.dorreto.rms.rules.ws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Verify }
     * 
     */
    public Verify createVerify() {
        // No-argument factories let JAXB create the wrapper types when unmarshalling.
        return new Verify();
    }

    /**
     * Create an instance of {@link VerifyResponse }
     * 
     */
    public VerifyResponse createVerifyResponse() {
        return new VerifyResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifyResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.rules.rms.dorreto.com/", name = "verifyResponse")
    public JAXBElement<VerifyResponse> createVerifyResponse(VerifyResponse value) {
        // The null scope makes verifyResponse a global element of the namespace rather than one
        // local to another type.
        return new JAXBElement<VerifyResponse>(_VerifyResponse_QNAME, VerifyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Verify }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.rules.rms.dorreto.com/", name = "verify")
    public JAXBElement<Verify> createVerify(Verify value) {
        return new JAXBElement<Verify>(_Verify_QNAME, Verify.class, null, value);
    }

    /**
     * QNames for the loadPolicy request and response wrappers. They sit in this one registry
     * because PolicyRemoteService and RmsRemoteService share a target namespace and both list this
     * ObjectFactory.
     */
    private final static QName _LoadPolicyResponse_QNAME = new QName("http://ws.rules.rms.dorreto.com/", "loadPolicyResponse");
    private final static QName _LoadPolicy_QNAME = new QName("http://ws.rules.rms.dorreto.com/", "loadPolicy");

    /**
     * Create an instance of {@link LoadPolicyResponse }
     * 
     */
    public LoadPolicyResponse createLoadPolicyResponse() {
        return new LoadPolicyResponse();
    }

    /**
     * Create an instance of {@link LoadPolicy }
     * 
     */
    public LoadPolicy createLoadPolicy() {
        return new LoadPolicy();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoadPolicyResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.rules.rms.dorreto.com/", name = "loadPolicyResponse")
    public JAXBElement<LoadPolicyResponse> createLoadPolicyResponse(LoadPolicyResponse value) {
        return new JAXBElement<LoadPolicyResponse>(_LoadPolicyResponse_QNAME, LoadPolicyResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link LoadPolicy }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ws.rules.rms.dorreto.com/", name = "loadPolicy")
    public JAXBElement<LoadPolicy> createLoadPolicy(LoadPolicy value) {
        // The loadPolicy elements are also declared with a null scope, so they are global elements
        // of the namespace.
        return new JAXBElement<LoadPolicy>(_LoadPolicy_QNAME, LoadPolicy.class, null, value);
    }

}
