package com.ibm.cars.events.emitter.impl;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/*****************************************************************************
*
* Formatter of the CARSTextFileEmitterImpl's FileHandler: each record's
* message is written as given, the emitter having added the line separator.
*
******************************************************************************/

public class AuditLogFormatter extends Formatter {

    public String format(LogRecord record) {

        // No level, time or line separator is added, so each record appears in the file exactly as
        // the emitter built it.
        return record.getMessage();
    }
}
