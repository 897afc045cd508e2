package com.ibm.cars.events.emitter.axisclient;

import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConfigurationException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientConnectException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientEventsException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerClientException;
import com.ibm.cars.events.emitter.axisclient.exception.AXISClientServerServerException;

/**
 * A client of the CARS Web Service, on Axis, that sends it events given as XML strings.
 */
public interface EmitterAXISClient {

	/**
	 * Sends the events, each a CommonBaseEvent in XML, in one request.
	 */
	void sendEvent(String[] cbeDocuments) throws AXISClientConnectException, AXISClientServerClientException, AXISClientServerServerException,
			AXISClientEventsException, AXISClientConfigurationException;

	/**
	 * Returns normally when the CARS Web Service can be used.
	 */
	void checkService() throws AXISClientConnectException, AXISClientServerClientException, AXISClientServerServerException,
			AXISClientConfigurationException, AXISClientEventsException;
}
