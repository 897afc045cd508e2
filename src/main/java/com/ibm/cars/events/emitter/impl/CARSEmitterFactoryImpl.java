package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.ICARSEmitterProperties;
import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;
import com.ibm.events.emitter.EmitterFactory;

import java.util.Properties;
import java.util.logging.Level;

public class CARSEmitterFactoryImpl implements EmitterFactory, ICARSEmitterProperties {

    public static final String CARSEmitterFactoryImpl_java_sourceCodeID =
        "$Id: @(#)87    1.4.1.2  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/impl/CARSEmitterFactoryImpl.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  12/13/06  05:55:34 $";
    public static final String CARSEmitterFactoryImpl_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String CLASS_NAME =
        CARSEmitterFactoryImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    /*****************************************************************
     *
     * The emitter created by this factory, chosen by the emitter name
     * property passed to the constructor.
     *
     *****************************************************************/

    private Emitter emitterImpl_ = null;

    /*******************************************************************
     *
     * This is the entry method to initialize the concrete instance
     * of this class.
     *
     *******************************************************************/

    public static EmitterFactory getEmitterFactory (Properties properties)
    throws EventsException {

        // Each call builds a new factory, and so a new emitter; callers that need one shared
        // emitter must keep the returned factory.
        return new CARSEmitterFactoryImpl(properties);
    }

    /*****************************************************************
     *
     * Here's the private constructor that's responsible for getting
     * things setup under the covers.  The emitter name property
     * selects which emitter implementation is created; the properties
     * are passed on to that emitter.
     *
     ****************************************************************/

    private CARSEmitterFactoryImpl (Properties properties)
    throws EventsException {

        // Null properties fail here before any emitter is built, so a factory is never left
        // holding a half-chosen emitter.
        logger_.entering("CARSEmitterFactoryImpl()");

        //If someone calls with null for properties, we can't do anything with it ...

        if (properties == null) {
            logger_.logMessage(Level.SEVERE, "CARSEmitterFactoryImpl()",
                               "cba_ce_invalid_properties");

            throw new CARSException
                ("cba_ce_invalid_properties", null);
        }

        // From the parameter we can extract name of emitter to create

        String emitterName =
            properties.getProperty(EMITTER_NAME);

        //Let's make sure this isn't null or the null string

        if ((emitterName == null) ||
             (emitterName.equals("\0"))) {

            // The check rejects a missing property and a value of exactly "\0"; an empty string or
            // blanks are not caught here and reach the unknown-name branch below.
            logger_.logMessage(Level.SEVERE, "CARSEmitterFactoryImpl()",
                                "cba_ce_missing_property",
                                new Object[] { EMITTER_NAME });

            throw new CARSException
                ("cba_ce_missing_property",
                  new Object[] { EMITTER_NAME });
        }

        // Create the emitter matching the name (case sensitive)

        if (emitterName.equals("emitterNameCarsTextFile")) {

            if (logger_.isLoggable(Level.FINE))
                logger_.trace
                    (Level.FINE, "CARSEmitterFactoryImpl()",
                     "emitterName equals emitterNameCarsTextFile");

            // The properties object is handed on as is, so the chosen emitter reads its own
            // settings, such as the audit file location, from the same object.
            this.emitterImpl_ = new CARSTextFileEmitterImpl(properties);

        } else if (emitterName.equals("emitterNameCarsWebService")) {

            if (logger_.isLoggable(Level.FINE))
                logger_.trace
                    (Level.FINE, "CARSEmitterFactoryImpl()",
                     "emitterName equals emitterNameCarsWebService");

            // An exception thrown by an emitter constructor passes straight out of this
            // constructor, so no factory is returned when the emitter cannot be built.
            this.emitterImpl_ = new CARSWebServiceEmitterImpl(properties);

        } else if (emitterName.equals("emitterNameCarsAxisWebService")) {

            if (logger_.isLoggable(Level.FINE))
                logger_.trace
                    (Level.FINE, "CARSEmitterFactoryImpl()",
                     "emitterName equals emitterNameCarsAxisWebService");

            this.emitterImpl_ = new CARSWebServiceAxisEmitterImpl(properties);

        } else {

            // Matching uses equals, so case matters: "EmitterNameCarsTextFile" lands here and
            // fails like any unknown name.
            logger_.logMessage(Level.SEVERE, "CARSEmitterFactoryImpl()",
                                "cba_ce_invalid_property_value",
                                new Object[] { EMITTER_NAME, emitterName });

            throw new CARSException
                ("cba_ce_invalid_property_value",
                  new Object[] { EMITTER_NAME, emitterName });
        }

        logger_.exiting("CARSEmitterFactoryImpl()");
    }

    /*******************************************************************
     *
     * Return the emitter created by this factory to the client.
     *
     ******************************************************************/

    public Emitter getEmitter() throws EventsException
    {
        logger_.entering("getEmitter()");

        // emitterImpl_ must be set with a valid value

        if (this.emitterImpl_ == null) {

            // The constructor either sets emitterImpl_ or throws, so this check only guards
            // against a factory whose constructor never completed.
            logger_.logMessage(Level.SEVERE, "getEmitter()",
                                "cba_ce_emitter_not_loaded");

            throw new CARSException
                ("cba_ce_emitter_not_loaded", null);
        }

        logger_.exiting("getEmitter()");
        // Every call returns the same emitter instance; closing it affects all callers that got it
        // from this factory.
        return this.emitterImpl_;
    }

    /*******************************************************************
     *
     * Not supported: always throws.
     *
     ******************************************************************/

    public Emitter getEmitter(String jmsUsername, String jmsPassword)
        throws EventsException
    {
        logger_.entering("getEmitter(jmsUsername, jmsPassword)");

        // The JMS credential variant always logs and throws; none of these emitters take per-call
        // credentials.
        logger_.logMessage(Level.SEVERE, "getEmitter(jmsUsername, jmsPassword)",
                            "cba_ce_method_not_supported",
                            new Object[] { "getEmitter(jmsUsername, jmsPassword)" });

        throw new CARSException
            ("cba_ce_method_not_supported",
             new Object[] { "getEmitter(jmsUsername, jmsPassword)" });
    }
}
