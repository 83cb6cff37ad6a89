/*
 * Rebuilds a text string from an array of longs: the first element seeds java.util.Random, each
 * later element is XORed with the next random long and written as eight little-endian bytes, and
 * the bytes are read as UTF-8 up to the first zero character.
 */
package com.valmeria.mr.codec;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class SeededStringDecoder {

    private static final String CHARSET_NAME =
            new String(new char[] { 'U', 'T', 'F', '8' });

    private final long[] seedAndData;

    public SeededStringDecoder(final long[] seedAndData) {
        this.seedAndData = seedAndData.clone();
        this.seedAndData[0] = seedAndData[0];
    }

    /**
     * Writes the low byte first, so seed 0x0102 at offset 0 gives 0x02, 0x01 and then zeros; the
     * limit keeps the last block inside the array.
     */
    private static void writeSeedBytes(long seed, byte[] bytes, int offset) {
        int limit = Math.min(bytes.length, offset + 8);
        for (int i = offset; i < limit; ++i) {
            bytes[i] = (byte) seed;
            seed >>= 8;
        }
    }

    @Override
    public String toString() {
        // Each long after the seed yields eight bytes, so an array of length 3 gives 16 bytes.
        final byte[] bytes = new byte[(seedAndData.length - 1) * 8];
        final long seed = seedAndData[0];
        final Random random = new Random(seed);

        for (int i = 1, n = seedAndData.length; i < n; ++i) {
            final long decoded = seedAndData[i] ^ random.nextLong();
            writeSeedBytes(decoded, bytes, (i - 1) * 8);
        }

        final String decodedStr;
        try {
            decodedStr = new String(bytes, CHARSET_NAME);
        } catch (final UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }

        // Zero bytes left over in the last block end the string here; with no zero character the
        // whole decoded text is returned.
        final int endOfString = decodedStr.indexOf(0);
        return -1 != endOfString ? decodedStr.substring(0, endOfString) : decodedStr;
    }

}
