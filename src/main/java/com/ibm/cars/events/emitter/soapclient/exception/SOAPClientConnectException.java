package com.ibm.cars.events.emitter.soapclient.exception;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;

/**
 * 
 * Class that describes the SOAP Client Connect Exception
 * 
 */
public class SOAPClientConnectException extends CARSException {

    public static final String SOAPClientConnectException_java_sourceCodeID = 
		"$Id: @(#)92    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/exception/SOAPClientConnectException.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  2/27/06  19:17:38 $";
	public static final String SOAPClientConnectException_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * The class name argument is ignored; callers still supply it so the signature matches the
	 * other SOAP client exceptions.
	 */
	public SOAPClientConnectException(
		CARSLogger logger,
		String className,
		String method,
		String key,
		Object[] params,
		Throwable cause) {

		// Everything but the class name goes to CARSException in the same order it arrives, so the
		// key and substitution values decide the reported message.
		super(logger, method, key, params, cause);
	}

}
