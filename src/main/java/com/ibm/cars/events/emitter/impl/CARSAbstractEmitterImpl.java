/*
 * Gives the CARS emitters one send path. sendEvent wraps its event in an array, and sendEvents
 * refuses with a logged CARSException unless the initialized flag is set; otherwise it hands the
 * batch to the subclass's eventSender. Subclasses own the flag and the synchronization settings
 * and set them through the protected setters.
 */
package com.ibm.cars.events.emitter.impl;

import com.ibm.cars.events.emitter.exception.CARSException;
import com.ibm.cars.events.emitter.logging.CARSLogger;
import com.ibm.cars.events.emitter.logging.CARSLoggerFactory;
import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;

import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/*****************************************************************************
*
* Base of the CARS emitters.  The subclass sets itself up in initialize()
* and delivers the events in eventSender(); sending is refused while the
* emitter is not initialized, that is before initialize() and after close().
*
* Synchronization modes: 0 is synchronous, 1 is asynchronous.
*
******************************************************************************/

public abstract class CARSAbstractEmitterImpl implements Emitter {

    private static final String CLASS_NAME =
        CARSAbstractEmitterImpl.class.getName();
    private static final CARSLogger logger_ =
        CARSLoggerFactory.getCARSLogger(CLASS_NAME);

    /**
     * Starts false, so a subclass must call setInitialized(true) before any send succeeds. Because
     * the field is protected, subclasses may also read or write it directly.
     */
    protected boolean m_initialized = false;

    private boolean synchronousModeSupported_ = false;
    private boolean asynchronousModeSupported_ = false;
    private int defaultSynchronizationMode_ = 0;
    private int synchronizationMode_ = 0;

    /**
     * The properties are not read here; subclasses get their configuration through initialize.
     */
    public CARSAbstractEmitterImpl(Properties props) {

        logger_.entering("CARSAbstractEmitterImpl(Properties)");
        logger_.exiting("CARSAbstractEmitterImpl(Properties)");
    }

    protected abstract void initialize(Properties props) throws EventsException;

    protected abstract void eventSender(CommonBaseEvent[] cbes) throws EventsException;

    public void sendEvent(CommonBaseEvent event) throws EventsException {

        // A single event goes through the same initialization check and eventSender as a batch, as
        // an array of length one.
        sendEvents(new CommonBaseEvent[] { event });
    }

    public void sendEvents(CommonBaseEvent[] events) throws EventsException {

        logger_.entering("sendEvents(CommonBaseEvent[])");

        // The check runs before eventSender, so an uninitialized emitter delivers nothing. The
        // failure is logged at SEVERE and then thrown with the same message key.
        if (!isInitialized()) {

            logger_.logMessage(Level.SEVERE, "sendEvents(CommonBaseEvent[])",
                               "cba_ce_emitter_not_initialized");

            throw new CARSException(logger_, "sendEvents(CommonBaseEvent[])",
                                    "cba_ce_emitter_not_initialized", null);
        }

        // Exceptions from eventSender propagate to the caller, and the exiting trace is then
        // skipped.
        eventSender(events);

        logger_.exiting("sendEvents(CommonBaseEvent[])");
    }

    public boolean isInitialized() {
        return this.m_initialized;
    }

    protected void setInitialized(boolean initialized) {
        this.m_initialized = initialized;
    }

    protected void setSynchronousModeSupported(boolean supported) {
        this.synchronousModeSupported_ = supported;
    }

    protected void setAsynchronousModeSupported(boolean supported) {
        this.asynchronousModeSupported_ = supported;
    }

    protected void setDefaultSynchronizationMode(int mode) {
        this.defaultSynchronizationMode_ = mode;
    }

    protected void setSynchronizationMode(int mode) {
        this.synchronizationMode_ = mode;
    }
}
