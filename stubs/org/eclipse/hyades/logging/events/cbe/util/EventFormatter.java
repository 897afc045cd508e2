/*
 * STAND-IN for the Common Base Event model (org.eclipse.hyades.logging.events.cbe), which no
 * registry serves: a small working model with only the members that this project calls.
 */
package org.eclipse.hyades.logging.events.cbe.util;

import java.time.Instant;
import java.util.Map;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.OtherSituation;
import org.eclipse.hyades.logging.events.cbe.Situation;

/**
 * Writes an event as XML.
 */
public class EventFormatter {

    /**
     * Writes the event's own values as one CommonBaseEvent element with its children, on one
     * line and without an XML declaration. This stand-in writes one line whatever the format
     * flag says.
     */
    public static String toCanonicalXMLString(CommonBaseEvent event, boolean format) {
        StringBuilder xml = new StringBuilder("<CommonBaseEvent");
        if (event.getCreationTimeAsLong() != null) {
            attribute(xml, "creationTime",
                      Instant.ofEpochMilli(event.getCreationTimeAsLong().longValue()).toString());
        }
        attribute(xml, "version", event.getVersion());
        xml.append('>');
        if (event.getSourceComponentId() != null) {
            xml.append("<sourceComponentId");
            for (Map.Entry<String, String> a : event.getSourceComponentId().getAttributes().entrySet()) {
                attribute(xml, a.getKey(), a.getValue());
            }
            xml.append("/>");
        }
        Situation situation = event.getSituation();
        if (situation != null) {
            xml.append("<situation");
            attribute(xml, "categoryName", situation.getCategoryName());
            xml.append('>');
            OtherSituation type = situation.getSituationType();
            if (type != null) {
                xml.append("<situationType xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                           + " xsi:type=\"OtherSituation\"");
                attribute(xml, "reasoningScope", type.getReasoningScope());
                xml.append('>');
                if (type.getAny() != null) {
                    xml.append(escape(type.getAny()));
                }
                xml.append("</situationType>");
            }
            xml.append("</situation>");
        }
        return xml.append("</CommonBaseEvent>").toString();
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;");
    }
}
