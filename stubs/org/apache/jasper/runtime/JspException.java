/*
 * Stand-in for the old Jasper runtime's org.apache.jasper.runtime.JspException, named in the
 * throws clause of every page's _jspx_init(); newer Jasper no longer ships it.
 */
package org.apache.jasper.runtime;

public class JspException extends javax.servlet.jsp.JspException {
}
