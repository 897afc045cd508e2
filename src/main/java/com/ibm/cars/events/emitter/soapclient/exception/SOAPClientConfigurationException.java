package com.ibm.cars.events.emitter.soapclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
* Class that describes the SOAP Client Configuration Exception.
* 
*/
public class SOAPClientConfigurationException extends CARSException {

    public static final String SOAPClientInitializationException_java_sourceCodeID = 
		"$Id: @(#)94    1.2  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/exception/SOAPClientConfigurationException.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  3/13/06  12:34:12 $";
	public static final String SOAPClientInitializationException_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * The class name is accepted but never forwarded, so it is neither stored nor logged;
	 * only the logger, method, key, substitution values and cause reach CARSException.
	 */
	public SOAPClientConfigurationException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// Passing a null cause is left to CARSException; this constructor adds no checks of its
		// own.
		super(logger, method, key, params, cause);
	}

}
