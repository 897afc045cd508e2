package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;

import java.util.logging.ErrorManager;

/*****************************************************************************
*
* ErrorManager used by the CARSTextFileEmitterImpl's FileHandler.
*
* A FileHandler reports errors to its ErrorManager instead of throwing them,
* so this class remembers the last exception per thread; the emitter
* checks for it after each write and clears it once handled.
*
******************************************************************************/

public class CARSFileHandlerErrorManager extends ErrorManager {

    public static final String CARSFileHandlerErrorManager_java_sourceCodeID =
        "$Id: @(#)96    1.2  CARSCLNT/ws/code/cars.emitter/src/com/ibm/cars/events/emitter/impl/CARSFileHandlerErrorManager.java, cars.client.emitter, CARSX.CARSCLNT, cXc_070726a  3/28/06  13:18:49 $";
    public static final String CARSTextFileEmitterErrorManager_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2004, 2005, 2006, 2006. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";
    private static final String CLASS_NAME =
        CARSFileHandlerErrorManager.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    //Last exception reported, kept separately for each thread

    private ThreadLocal _threadException = new ThreadLocal();

    /**
     * One manager is created per emitter and is only set on that emitter's FileHandler.
     */
    public CARSFileHandlerErrorManager() {

        super();
    }

    /**********************************************************************
    *
    * Remember ONLY the last exception reported on the calling thread.
    *
    **********************************************************************/

    public void error(String message, Exception ex, int errorCode) {

        logger_.entering("error");

        // Only the latest exception is kept; an earlier one on the same thread is overwritten, and
        // a null ex stores null.
        this._threadException.set(ex);

        logger_.exiting("error");
    }

    /**********************************************************************
    *
    * Provide a way for the CARSTextFileEmitterImpl to pick up the last exception
    * that might have been thrown.  This routine doesn't really clear anything out.
    *
    **********************************************************************/

    public Exception getException() {

        // Returns null when nothing was reported on this thread since the last clear; errors
        // raised on another thread are not seen.
        return (Exception) this._threadException.get();
    }

    /**********************************************************************
    *
    * Resets the exception that has been set.  This is primarily for
    * CARSTextFileEmitterImpl.eventSender() to indicate the error has been
    * handled.
    *
    **********************************************************************/

    public void clearException() {

        // Must be called after handling, or the same exception would be reported again on the next
        // write from this thread.
        this._threadException.set(null);
        return;
    }
}
