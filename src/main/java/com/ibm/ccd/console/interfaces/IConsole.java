package com.ibm.ccd.console.interfaces;

import java.io.IOException;

/** A console: a table of objects with their actions, written to the page. */
public interface IConsole {

    /** Runs the action the request asks for, shows its result and opens the table's form. */
    void startTableForm() throws IOException;

    /** The table. */
    void display() throws IOException;

    /**
     * Closes the form that startTableForm opened. Call it after display, so the table's buttons
     * sit inside that form.
     */
    void endTableForm() throws IOException;

    /** The form that reloads the console in another order. */
    void displayReloadForm() throws IOException;

    /** The hidden inputs that bring the console back as it is (for a back link). */
    String getBackLinkParameters();
}
