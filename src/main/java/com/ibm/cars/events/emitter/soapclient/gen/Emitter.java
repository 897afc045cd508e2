package com.ibm.cars.events.emitter.soapclient.gen;

/**
 * The Emitter port of the CARS Web Service, as the SOAP client calls it.
 */
public interface Emitter extends java.rmi.Remote {

	/**
	 * The whole batch goes out in one call; a failure arrives as a RemoteException.
	 */
	void sendEvent(javax.xml.soap.SOAPElement[] auditEvents) throws java.rmi.RemoteException;
}
