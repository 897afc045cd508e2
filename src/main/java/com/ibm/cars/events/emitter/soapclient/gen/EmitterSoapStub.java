package com.ibm.cars.events.emitter.soapclient.gen;

import com.ibm.cars.events.emitter.axisclient.gen.EmitterStub;
import com.ibm.cars.events.emitter.axisclient.gen.SendEvent;

import org.apache.axis.message.MessageElement;

/**
 * Stub of the Emitter port for the SOAP client: the events go out in the same request as the Axis client's.
 */
public class EmitterSoapStub extends EmitterStub implements Emitter {

	public EmitterSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
		super(endpointURL, service);
	}

	public void sendEvent(javax.xml.soap.SOAPElement[] auditEvents) throws java.rmi.RemoteException {
		// the elements are made by Axis's SAAJ implementation, whose elements are MessageElements
		MessageElement[] events = new MessageElement[auditEvents.length];
		// A ClassCastException here means an element came from another SAAJ implementation.
		for (int i = 0; i < auditEvents.length; i++) {
			events[i] = (MessageElement) auditEvents[i];
		}
		SendEvent request = new SendEvent();
		request.set_any(events);
		// Hands the request to the inherited overload, which makes the call.
		sendEvent(request);
	}
}
