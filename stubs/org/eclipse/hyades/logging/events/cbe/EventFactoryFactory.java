/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

public class EventFactoryFactory {

    public static EventFactory createEventFactory() {
        return new EventFactory();
    }
}
