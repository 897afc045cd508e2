package com.ibm.cars.events.emitter.axisclient.gen;

/**
 * The Emitter port of the CARS Web Service, as the Axis client calls it.
 */
public interface Emitter extends java.rmi.Remote {

	/**
	 * Any delivery failure, including a SOAP fault, reaches the caller as a RemoteException.
	 */
	void sendEvent(SendEvent parameters) throws java.rmi.RemoteException;
}
