package com.ibm.cars.events.emitter.soapclient;

import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConfigurationException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientConnectException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientEventsException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerClientException;
import com.ibm.cars.events.emitter.soapclient.exception.SOAPClientServerServerException;

/**
 * A client of the CARS Web Service that sends it events given as XML strings.
 */
public interface EmitterSOAPClient {

	/**
	 * Sends the events, each a CommonBaseEvent in XML, in one request.
	 */
	void sendEvent(String[] events) throws SOAPClientConnectException, SOAPClientServerClientException, SOAPClientServerServerException,
			SOAPClientEventsException, SOAPClientConfigurationException;

	/**
	 * Returns normally when the CARS Web Service can be used.
	 */
	void checkService() throws SOAPClientConnectException, SOAPClientServerClientException, SOAPClientServerServerException,
			SOAPClientConfigurationException, SOAPClientEventsException;
}
