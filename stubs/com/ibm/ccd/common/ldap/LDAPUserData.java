/*
 * Stand-in for a user's entry in the LDAP directory service (see LDAPMgr): the user's first and last name.
 */
package com.ibm.ccd.common.ldap;

public class LDAPUserData {

    private final String firstName;
    private final String lastName;

    LDAPUserData(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
