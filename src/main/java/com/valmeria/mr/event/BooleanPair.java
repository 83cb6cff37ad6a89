package com.valmeria.mr.event;

/**
 * A change of the "ads disabled" flag from first (old value) to second (new value); either may be
 * null.
 */
public class BooleanPair {
    public Boolean first;
    public Boolean second;

    /**
     * Values are boxed, so unboxing a null one throws a NullPointerException.
     */
    public BooleanPair(Boolean first, Boolean second) {
        this.first = first;
        this.second = second;
    }
}
