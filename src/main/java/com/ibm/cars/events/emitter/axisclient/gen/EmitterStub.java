package com.ibm.cars.events.emitter.axisclient.gen;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPBodyElement;

/**
 * Stub of the Emitter port. Each sendEvent call is one SOAP 1.1 request whose body is one sendEvent element in the namespace urn:ibm:cars:10,
 * holding the carsns:event elements in order.
 */
public class EmitterStub extends org.apache.axis.client.Stub implements Emitter {

	public static final String NAMESPACE = "urn:ibm:cars:10";

	public EmitterStub(java.net.URL endpointURL, javax.xml.rpc.Service service) {
		this.cachedEndpoint = endpointURL;
		this.service = service;
	}

	public void sendEvent(SendEvent parameters) throws RemoteException {
		try {
			// the call carries the endpoint, user and password set on this stub
			Call call = _createCall();
			// The endpoint, user and password are read from the stub on each call, so changes to
			// them apply to the next send.
			call.setTargetEndpointAddress(cachedEndpoint);
			call.setUsername(cachedUsername);
			call.setPassword(cachedPassword);
			SOAPBodyElement request = new SOAPBodyElement(new PrefixedQName(NAMESPACE, "sendEvent", "carsns"));
			// A null array throws NullPointerException here. An empty array sends an empty
			// sendEvent element.
			MessageElement[] events = parameters.get_any();
			for (int i = 0; i < events.length; i++) {
				request.addChild(events[i]);
			}
			call.invoke(new Object[] { request });
		} catch (ServiceException e) {
			// Both checked exceptions are wrapped as AxisFault, a RemoteException, so callers
			// handle a single exception type.
			throw AxisFault.makeFault(e);
		} catch (SOAPException e) {
			throw AxisFault.makeFault(e);
		}
	}
}
