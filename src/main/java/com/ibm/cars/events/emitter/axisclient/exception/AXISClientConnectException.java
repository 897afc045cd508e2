package com.ibm.cars.events.emitter.axisclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
 * AXIS Client exception for a failure to reach the CARS Web Service.
 */
public class AXISClientConnectException extends CARSException {

	/**
	 * The class name is not part of the message; the method, message key, parameters and cause are
	 * handed on to CARSException.
	 */
	public AXISClientConnectException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// The class name is dropped. The event senders report these events as not sent, so they
		// are kept and retried after a rebind.
		super(logger, method, key, params, cause);
	}
}
