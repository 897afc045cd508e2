package com.ibm.cars.events.emitter.soapclient.gen;

/**
 * The CARS Web Service, as the SOAP client sees it.
 */
public interface CommonAuditService extends javax.xml.rpc.Service {

	/**
	 * Throws ServiceException when the stub cannot be made.
	 */
	Emitter getEmitter() throws javax.xml.rpc.ServiceException;
}
