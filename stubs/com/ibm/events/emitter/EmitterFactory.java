/*
 * STAND-IN for the event-infrastructure API (com.ibm.events), which no registry serves:
 * only the members that this project calls.
 */
package com.ibm.events.emitter;

import com.ibm.events.EventsException;

/**
 * A factory hands out emitters.
 */
public interface EmitterFactory {

    Emitter getEmitter() throws EventsException;

    Emitter getEmitter(String user, String password) throws EventsException;
}
