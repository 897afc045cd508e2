package com.ibm.cars.events.emitter.soapclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
 * 
 * Class that describes the SOAP Client ServerClient Exception
 * 
 */
public class SOAPClientServerClientException extends CARSException {

    public static final String SOAPClientServerClientException_java_sourceCodeID = 
		"$Id: @(#)95    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/exception/SOAPClientServerClientException.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  2/27/06  19:17:40 $";
	public static final String SOAPClientServerClientException_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * The class name is accepted and discarded, matching the signature shared by the other SOAP
	 * client exceptions.
	 */
	public SOAPClientServerClientException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// Only CARSException handles the arguments; this subclass exists to give callers a
		// distinct type to catch for server-client failures.
		super(logger, method, key, params, cause);
	}

}
