package com.ibm.cars.events.emitter.soapclient.gen;

/**
 * Hands out a stub of the Emitter port at its default address, which the client replaces by its endpoint.
 */
public class CommonAuditServiceLocator extends org.apache.axis.client.Service implements CommonAuditService {

	/**
	 * Default only; the path matches the one the tests build in TestSupport.endpoint.
	 */
	private static final String EMITTER_ADDRESS = "http://localhost:9080/CommonAuditService/services/Emitter";

	public Emitter getEmitter() throws javax.xml.rpc.ServiceException {
		try {
			// A new stub on each call.
			return new EmitterSoapStub(new java.net.URL(EMITTER_ADDRESS), this);
		} catch (java.net.MalformedURLException e) {
			throw new javax.xml.rpc.ServiceException(e);
		}
	}
}
