/*
 * Wraps a java.util.logging logger of the given name, mapping error to SEVERE, warn to WARNING and
 * debug to FINE.
 */
package com.ibm.ccd.common.logger;

import java.util.logging.Level;

/** A named log, written through java.util.logging. */
public class Logger {

    private final java.util.logging.Logger log;

    private Logger(String name) {
        log = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void error(String message, Throwable t) {
        log.log(Level.SEVERE, message, t);
    }

    public void error(Object message) {
        // A Throwable passed as the message is logged together with its stack trace, with its
        // toString as the text.
        if (message instanceof Throwable) {
            error(message.toString(), (Throwable) message);
        } else {
            log.severe(String.valueOf(message));
        }
    }

    public void warn(String message) {
        log.warning(message);
    }

    public void debug(String message) {
        log.fine(message);
    }
}
