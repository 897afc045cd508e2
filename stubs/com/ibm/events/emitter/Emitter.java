/*
 * STAND-IN for the event-infrastructure API (com.ibm.events), which no registry serves:
 * only the members that this project calls.
 */
package com.ibm.events.emitter;

import com.ibm.events.EventsException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * An emitter sends Common Base Events to their destination.
 */
public interface Emitter {

    void sendEvent(CommonBaseEvent event) throws EventsException;

    void sendEvents(CommonBaseEvent[] events) throws EventsException;

    void close() throws EventsException;
}
