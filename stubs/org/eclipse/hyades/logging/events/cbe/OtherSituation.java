/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

public class OtherSituation {

    private String reasoningScope;
    private String any;

    public void setReasoningScope(String reasoningScope) {
        this.reasoningScope = reasoningScope;
    }

    public String getReasoningScope() {
        return reasoningScope;
    }

    public void setAny(String any) {
        this.any = any;
    }

    public String getAny() {
        return any;
    }
}
