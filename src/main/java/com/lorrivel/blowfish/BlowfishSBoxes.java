package com.lorrivel.blowfish;

/**
 * The holder of the four Blowfish S-boxes that BlowfishCipher.processBlock reads. The tables are
 * hidden values that are not in the sources, so this holds none.
 */
public class BlowfishSBoxes {

    public static final BlowfishSBoxes INSTANCE = new BlowfishSBoxes();

    /**
     * Null until assigned. Code in this package that reads it needs it set first.
     */
    int[][] sBoxes;

    private BlowfishSBoxes() {
    }
}
