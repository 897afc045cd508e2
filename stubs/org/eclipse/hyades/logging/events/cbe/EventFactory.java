/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Creates the parts of a Common Base Event.
 */
public class EventFactory {

    public CommonBaseEvent createCommonBaseEvent() {
        return new CommonBaseEvent();
    }

    public Situation createSituation() {
        return new Situation();
    }

    public OtherSituation createOtherSituation() {
        return new OtherSituation();
    }

    public ComponentIdentification createComponentIdentification() {
        return new ComponentIdentification();
    }
}
