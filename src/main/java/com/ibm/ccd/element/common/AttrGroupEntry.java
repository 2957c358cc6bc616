package com.ibm.ccd.element.common;

/** An attribute group as the attribute group selector lists it: its id and name; equal by id. */
public class AttrGroupEntry {

    private final int id;
    private final String name;

    public AttrGroupEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Equal and hashed by id only; two entries with one id but different names are equal.
     */
    public boolean equals(Object o) {
        return o instanceof AttrGroupEntry && ((AttrGroupEntry) o).id == id;
    }

    public int hashCode() {
        return id;
    }
}
