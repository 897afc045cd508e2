package com.ibm.cars.events.emitter.exception;

import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.events.EventsException;

import java.util.logging.Level;

/*****************************************************************************
*
* Exception of the CARS emitter classes.  Its message is the text of the
* message key in the CARSMessages bundle, with the parameters filled in.
*
******************************************************************************/

public class CARSException extends EventsException {

    public CARSException(String key, Object[] params) {

        // With no logger nothing is traced, but the message is still resolved from the key.
        this(null, null, key, params, null);
    }

    public CARSException(CARSLogger logger, String method, String key, Object[] params) {

        this(logger, method, key, params, null);
    }

    /**********************************************************************
    *
    * The exception is traced on the given logger, under the given method.
    *
    **********************************************************************/

    public CARSException(CARSLogger logger, String method, String key, Object[] params,
                         Throwable cause) {

        // A key missing from the bundle becomes the message itself. Null params leave the bundle
        // text unformatted.
        super(CARSLogger.getMessage(key, params), cause);

        // The logger may be null. The trace uses the already formatted message, so the bundle is
        // not read twice.
        if (logger != null && logger.isLoggable(Level.FINE)) {
            logger.trace(Level.FINE, method, getMessage());
        }
    }
}
