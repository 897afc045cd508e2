package com.ibm.cars.events.emitter.soapclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
 * 
 * Class that describes the SOAP Client Server Server Exception
 * 
 */
public class SOAPClientServerServerException extends CARSException {

    public static final String SOAPClientServerServerException_java_sourceCodeID = 
		"$Id: @(#)96    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/exception/SOAPClientServerServerException.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  2/27/06  19:17:41 $";
	public static final String SOAPClientServerServerException_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * The class name is accepted and discarded; the key with the substitution values carries the
	 * message to CARSException.
	 */
	public SOAPClientServerServerException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// All handling is inherited; a distinct type lets callers catch server-server failures
		// apart from the other SOAP client errors.
		super(logger, method, key, params, cause);
	}

}
