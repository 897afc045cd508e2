package com.ibm.cars.events.emitter.axisclient.gen;

import org.apache.axis.message.MessageElement;

/**
 * The parameter of the sendEvent operation: the events, each a carsns:event element.
 */
public class SendEvent {

	private MessageElement[] _any;

	public MessageElement[] get_any() {
		return _any;
	}

	public void set_any(MessageElement[] _any) {
		// The array is stored as given. The stub later iterates it without a null check.
		this._any = _any;
	}
}
