/*
 * STAND-IN for the event-infrastructure API (com.ibm.events), which no registry serves:
 * only the members that this project calls.
 */
package com.ibm.events;

/**
 * Base exception of the event-infrastructure API.
 */
public class EventsException extends Exception {

    public EventsException(String message, Throwable cause) {
        super(message, cause);
    }
}
