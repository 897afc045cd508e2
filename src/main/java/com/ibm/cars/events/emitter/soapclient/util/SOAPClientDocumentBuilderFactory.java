/*
 * Builds a namespace-aware DOM parser with a fresh factory on each call, first asking it to skip
 * external general and parameter entities.
 */
package com.ibm.cars.events.emitter.soapclient.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * 
 * This class is responsible to provide a DocumentBuilder.
 * 
 */
public class SOAPClientDocumentBuilderFactory {
    public static final String SOAPClientDocumentBuilderFactory_java_sourceCodeID = 
		"$Id: @(#)06    1.1  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/soapclient/util/SOAPClientDocumentBuilderFactory.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  2/27/06  19:17:47 $";
	public static final String SOAPClientDocumentBuilderFactory_java_copyright = 
		"Licensed Materials - Property of IBM\n" +
		"(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
	* Return a DocumentBuilder.
	* 
	* @return DocumentBuilder 
	*/
    public DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
    	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, parsed nodes would carry no namespace URIs.
		docBuilderFactory.setNamespaceAware(true);
		// Do not resolve external entities when parsing
		try {
			// A parser that rejects either feature raises ParserConfigurationException, which is
			// caught so the builder is still created; a failure here also skips the second
			// setting.
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		// A failure to create the builder is not caught and reaches the caller as
		// ParserConfigurationException; each call returns a new builder.
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		return docBuilder;
    }

}
