package com.ibm.cars.events.emitter.logging;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/*****************************************************************************
*
* Trace and message logging of the emitter classes, on java.util.logging.
*
* Messages are given by their key in the CARSMessages bundle; the bundle's
* text is written with its parameters filled in.
*
******************************************************************************/

public class CARSLogger {

    /**
     * The bundle is loaded once, with the class. If it is missing, getBundle throws and class
     * initialization fails.
     */
    private static final ResourceBundle MESSAGES =
        ResourceBundle.getBundle("com.ibm.cars.events.emitter.logging.CARSMessages");

    private final String className_;
    private final Logger logger_;

    CARSLogger(String className) {

        this.className_ = className;
        // The logger is named after the class, so java.util.logging configuration can set levels
        // per class.
        this.logger_ = Logger.getLogger(className);
    }

    /**********************************************************************
    *
    * The bundle's text for a message key, with the parameters filled in.
    * A key that the bundle lacks is returned as it is.
    *
    **********************************************************************/

    public static String getMessage(String key, Object[] params) {

        String text;
        try {
            text = MESSAGES.getString(key);
        } catch (MissingResourceException e) {
            // The key is returned unformatted and the params are dropped, so a missing entry still
            // yields readable text instead of an exception.
            return key;
        }
        // With params, MessageFormat fills the placeholders, for example "Sent {0} events" with
        // {5} gives "Sent 5 events". With null params, "{0}" stays literal.
        return (params == null) ? text : MessageFormat.format(text, params);
    }

    public void entering(String method) {
        this.logger_.entering(this.className_, method);
    }

    public void exiting(String method) {
        this.logger_.exiting(this.className_, method);
    }

    public void exiting(String method, Object result) {
        this.logger_.exiting(this.className_, method, result);
    }

    public boolean isLoggable(Level level) {
        return this.logger_.isLoggable(level);
    }

    public void trace(Level level, String method, String text) {
        // The text is written as given and is not looked up in the bundle.
        this.logger_.logp(level, this.className_, method, text);
    }

    public void logMessage(Level level, String method, String key) {
        logMessage(level, method, key, null);
    }

    public void logMessage(Level level, String method, String key, Object[] params) {
        // The bundle lookup and formatting are skipped when the level is disabled.
        if (this.logger_.isLoggable(level)) {
            this.logger_.logp(level, this.className_, method, getMessage(key, params));
        }
    }
}
