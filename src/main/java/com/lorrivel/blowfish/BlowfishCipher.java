package com.lorrivel.blowfish;

/**
 * An implementation of the Blowfish Cipher block function.  This algorithm is:
 * <blockquote>
 * Symmetric: the same key is used to perform both encryption and decryption.<br>
 * Blockwise: 64-bit blocks of cleartext are transformed into 64-bit blocks
 * of ciphertext.<br>
 * </blockquote>
 */
public class BlowfishCipher {

    private static void reverse(int[] array) {
        for (int i = 0; i < (array.length / 2); i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * Transforms one 64-bit block held as four 16-bit chars in place and also returns it as two
     * ints. Key must hold at least 18 subkeys.
     */
    public static int[] processBlock(final char[] block, final int[] key, final boolean doEncrypt) {
        // (CHAR) -> (INT)
        int hi = (block[0] << 16) + (block[1]);
        // Each int packs two chars, high char first: chars 0x0001 and 0x0002 give 0x00010002.
        int lo = (block[2] << 16) + (block[3]);

        int[] results = {lo, hi};
        int hi0 = hi;

        /**
         * Decrypting: the subkeys are applied in reverse order
         */
        if (!doEncrypt) {
            // Reverses the caller's key array in place, so the same array must not be used
            // concurrently by another call.
            reverse(key);
        }

        for (int i = 0; i < 16; i++) {
            // hi0 = hi ^ key[i]
            hi0 = hi ^ key[i];
            BlowfishSBoxes sBoxTable = BlowfishSBoxes.INSTANCE;

            // hi = F(hi0) ^ lo
            hi = (sBoxTable.sBoxes[0][hi0 >>> 24] + sBoxTable.sBoxes[1][(hi0 >>> 16) & 0xff]
                    ^ sBoxTable.sBoxes[2][(hi0 >>> 8) & 0xff]) + sBoxTable.sBoxes
                    [3][hi0 & 0xff] ^ lo;

            //early swap
            lo = hi0;
        }

        // change back to char
        results[0] = hi0 ^ key[17];
        // The final halves are swapped back relative to the loop before the last two subkeys are
        // applied.
        results[1] = hi ^ key[16];

        // Unpacks each int back into two chars, high 16 bits first, overwriting the input block.
        block[0] = (char) (results[0] >>> 16);
        block[1] = (char) (results[0]);
        block[2] = (char) (results[1] >>> 16);
        block[3] = (char) (results[1]);

        /**
         * Restore the original key order
         */
        if (!doEncrypt) {
            // Undoes the earlier reversal so the caller's key is left in its original order.
            reverse(key);
        }

        return results;
    }

}
