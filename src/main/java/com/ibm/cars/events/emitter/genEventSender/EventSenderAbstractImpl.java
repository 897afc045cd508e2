package com.ibm.cars.events.emitter.genEventSender;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.cars.events.emitter.queue.cache.EventSender;

import java.util.logging.Level;

/*****************************************************************************
*
* Base of the event senders of the web service emitters, over a client of
* the CARS Web Service.
*
* Events that the service refuses (events and server-client errors) are
* logged and dropped; events that can't be delivered now (connect,
* server-server and configuration errors) are reported as not sent, so
* that the portal keeps them and rebinds.
*
******************************************************************************/

public abstract class EventSenderAbstractImpl implements EventSender {

    private static final String CLASS_NAME =
        EventSenderAbstractImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    /** The client's checkService. */
    protected abstract void check() throws CARSException;

    /** The client's sendEvent. */
    protected abstract void send(String[] events) throws CARSException;

    /** True for the client's events and server-client exceptions. */
    protected abstract boolean isRefused(CARSException e);

    public boolean checkService() {

        try {
            // Any CARSException counts as unavailable, and only its message is traced. Other
            // runtime exceptions propagate to the caller.
            check();
            return true;
        } catch (CARSException e) {
            logger_.trace(Level.FINE, "checkService", e.getMessage());
            return false;
        }
    }

    public boolean sendEvents(String[] events) {

        try {
            // True only when the whole batch was accepted in one call.
            send(events);
            return true;
        } catch (CARSException e) {
            // Connect, configuration and server-server failures return false, so the portal keeps
            // the events and rebinds.
            if (!isRefused(e)) {
                logger_.trace(Level.FINE, "sendEvents", e.getMessage());
                return false;
            }
            // Refused events are logged at SEVERE with their count, for example 5, then reported
            // as sent so they are never resent.
            logger_.logMessage(Level.SEVERE, "sendEvents", "cba_ce_ws_events_dropped",
                               new Object[] { Integer.valueOf(events.length), e.getMessage() });
            return true;
        }
    }

    public void shutdown() {

        // The clients keep no connection open between calls
        logger_.trace(Level.FINE, "shutdown", "Nothing to release");
    }
}
