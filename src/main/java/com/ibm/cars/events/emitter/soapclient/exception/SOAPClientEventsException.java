package com.ibm.cars.events.emitter.soapclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
* Class that describes the SOAP Client Event Exception
 * 
 */
public class SOAPClientEventsException extends CARSException {

    public static final String SOAPClientEventsException_java_sourceCodeID = 
		"$Id: @(#)93    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/exception/SOAPClientEventsException.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  2/27/06  19:17:39 $";
	public static final String SOAPClientEventsException_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";


	/**
	 * The class name argument is dropped here; the method and key given to CARSException are
	 * what identify the event failure.
	 */
	public SOAPClientEventsException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// Forwards logger, method, key, substitution values and cause unchanged; nothing is
		// stored in this class.
		super(logger, method, key, params, cause);
	}

}
