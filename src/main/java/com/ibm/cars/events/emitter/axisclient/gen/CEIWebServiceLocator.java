package com.ibm.cars.events.emitter.axisclient.gen;

/**
 * Hands out a stub of the Emitter port at a given address.
 */
public class CEIWebServiceLocator extends org.apache.axis.client.Service implements CEIWebService {

	public Emitter getEmitter(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
		// A new stub is made on every call; none is cached or shared.
		return new EmitterStub(portAddress, this);
	}
}
