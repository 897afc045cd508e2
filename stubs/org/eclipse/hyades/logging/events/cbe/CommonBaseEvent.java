/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * A Common Base Event (version 1.0.1): when it happened, which component reports it and
 * what situation it reports.
 */
public class CommonBaseEvent {

    private Long creationTime;
    private String version;
    private Situation situation;
    private ComponentIdentification sourceComponentId;

    public void setCreationTimeAsLong(long creationTime) {
        this.creationTime = Long.valueOf(creationTime);
    }

    public Long getCreationTimeAsLong() {
        return creationTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setSituation(Situation situation) {
        this.situation = situation;
    }

    public Situation getSituation() {
        return situation;
    }

    public void setSourceComponentId(ComponentIdentification sourceComponentId) {
        this.sourceComponentId = sourceComponentId;
    }

    public ComponentIdentification getSourceComponentId() {
        return sourceComponentId;
    }

    /**
     * Checks the fields that CBE 1.0.1 requires: creation time, source component and situation.
     *
     * @throws IllegalStateException naming the first one missing
     */
    public void validate() {
        if (creationTime == null) {
            throw new IllegalStateException("CommonBaseEvent: creationTime is required");
        }
        if (sourceComponentId == null) {
            throw new IllegalStateException("CommonBaseEvent: sourceComponentId is required");
        }
        if (situation == null) {
            throw new IllegalStateException("CommonBaseEvent: situation is required");
        }
    }
}
