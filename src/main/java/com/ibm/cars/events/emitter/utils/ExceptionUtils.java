package com.ibm.cars.events.emitter.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 
 * 
 * This class provides static methods to obtain the stack of an exception as a
 * String. <BR/>
 * <BR/>
 * The <code>StackToString</code> static method provides the stack of an
 * exception as a String. <BR/>
 * 
 */
public class ExceptionUtils {

	public static final String ExceptionUtils_java_sourceCodeID = "$Id: @(#)29    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/utils/ExceptionUtils.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  3/1/06  22:30:01 $";
	public static final String ExceptionUtils_java_copyright = "Licensed Materials - Property of IBM\n"
			+ "(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n"
			+ "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	* Converts stack trace to a String.
	* 
	* @param e
	*            The specified throwable
	* @return String The stack trace
	*/
	public static String StackToString(Throwable e) {
		// The autoflushing PrintWriter writes into an in-memory buffer, so no I/O errors arise; a
		// null throwable throws NullPointerException at printStackTrace.
		StringWriter strOutput = new StringWriter();
		PrintWriter p = new PrintWriter(strOutput, true);
		e.printStackTrace(p);
		p.flush();
		strOutput.flush();
		return strOutput.toString();
	}

}
