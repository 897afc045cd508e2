package com.ibm.cars.events.emitter.axisclient.gen;

/**
 * The CARS Web Service, as the Axis client sees it.
 */
public interface CEIWebService extends javax.xml.rpc.Service {

	/**
	 * Returns a stub bound to portAddress. The locator makes a new one on each call.
	 */
	Emitter getEmitter(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
