package com.ibm.ccd.common.error;

/** An error of the application, with a message meant for the user. */
public class AustinException extends RuntimeException {

    public AustinException(String message) {
        super(message);
    }

    /**
     * The cause is kept for the log, while the message stays meant for the user.
     */
    public AustinException(String message, Throwable cause) {
        super(message, cause);
    }
}
