/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The component that reports an event. The attributes are kept by their CBE names, in the
 * order they were set.
 */
public class ComponentIdentification {

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setComponent(String value) {
        attributes.put("component", value);
    }

    public void setComponentType(String value) {
        attributes.put("componentType", value);
    }

    public void setComponentIdType(String value) {
        attributes.put("componentIdType", value);
    }

    public void setLocation(String value) {
        attributes.put("location", value);
    }

    public void setLocationType(String value) {
        attributes.put("locationType", value);
    }

    public void setSubComponent(String value) {
        attributes.put("subComponent", value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
