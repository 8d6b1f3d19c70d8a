/*
 * Builds the JAX-WS client for the service exposing verify and hands out RmsRemoteService proxies.
 * A static block parses the fixed WSDL address once into WSDL_LOCATION. The no-argument
 * constructor passes that URL with SERVICE to Service, and getRmsRemoteServiceImplPort then asks
 * for the port named RmsRemoteServiceImplPort. The other constructors use the caller's WSDL URL,
 * and optionally a service name, instead.
 */
package com.dorreto.rms.rules.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "RmsRemoteServiceImplService", 
                  wsdlLocation = "http://203.0.113.57:8080/service/RmsRemoteService?wsdl",
                  targetNamespace = "http://ws.rules.rms.dorreto.com/") 
public class RmsRemoteServiceImplService extends Service {

    public final static URL WSDL_LOCATION;

    public final static QName SERVICE = new QName("http://ws.rules.rms.dorreto.com/", "RmsRemoteServiceImplService");
    public final static QName RmsRemoteServiceImplPort = new QName("http://ws.rules.rms.dorreto.com/", "RmsRemoteServiceImplPort");
    static {
        // On a parse failure, the message is only printed and WSDL_LOCATION stays null, and the
        // no-argument constructor then hands that null to Service.
        URL url = null;
        try {
            url = new URL("http://203.0.113.57:8080/service/RmsRemoteService?wsdl");
        } catch (MalformedURLException e) {
            System.err.println("Can not initialize the default wsdl from http://203.0.113.57:8080/service/RmsRemoteService?wsdl");
        }
        WSDL_LOCATION = url;
    }

    /**
     * The fixed SERVICE name is kept, so the supplied WSDL must declare a service with that name.
     */
    public RmsRemoteServiceImplService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public RmsRemoteServiceImplService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public RmsRemoteServiceImplService() {
        super(WSDL_LOCATION, SERVICE);
    }
    


    /**
     *
     * @return
     *     returns RmsRemoteService
     */
    @WebEndpoint(name = "RmsRemoteServiceImplPort")
    public RmsRemoteService getRmsRemoteServiceImplPort() {
        // This lookup succeeds only if the loaded WSDL has a port with this QName.
        return super.getPort(RmsRemoteServiceImplPort, RmsRemoteService.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns RmsRemoteService
     */
    @WebEndpoint(name = "RmsRemoteServiceImplPort")
    public RmsRemoteService getRmsRemoteServiceImplPort(WebServiceFeature... features) {
        return super.getPort(RmsRemoteServiceImplPort, RmsRemoteService.class, features);
    }

}
