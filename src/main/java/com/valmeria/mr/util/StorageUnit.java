/*
 * Holds a unit's display symbol and how many bytes one unit contains, stored as a double so that
 * scaling divides without truncation.
 */
package com.valmeria.mr.util;

public class StorageUnit {
    private final String symbol;
    private final String name;
    private final double factor;

    StorageUnit(String name, String symbol, int factor) {
        this.name = name;
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getFactor() {
        return factor;
    }
}
