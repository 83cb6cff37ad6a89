/*
 * Formats a byte count as a short string, scaled to the largest StorageUnits unit whose factor it
 * reaches, followed by that unit's symbol and then defaultValue.
 */
package com.valmeria.mr.util;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatSize(long size, StorageUnits units, String defaultValue) {
        return formatSizeWith(size, units, defaultValue, new DecimalFormat("0.##"));
    }

    public static String formatSizeWith(long size, StorageUnits units, String defaultValue, DecimalFormat formatter) {

        StringBuilder str = new StringBuilder(12);
        // Sizes below the kilobyte factor, including negatives, are printed as whole bytes with no
        // scaling; for example, 500 gives "500" plus the bytes symbol.
        if (size < units.getKilobytes().getFactor()) {
            str.append(size).append(units.getBytes().getSymbol());
        } else if (size < units.getMegabytes().getFactor()) {
            // With UNITS, 1536 / 1024 = 1.5 gives "1.5K"; the default "0.##" pattern keeps at most
            // two decimals.
            str.append(formatScaled(size, units.getKilobytes().getFactor(), formatter)).append(units.getKilobytes().getSymbol());
        } else if (size < units.getGigabytes().getFactor()) {
            str.append(formatScaled(size, units.getMegabytes().getFactor(), formatter)).append(units.getMegabytes().getSymbol());
        } else {
            str.append(formatScaled(size, units.getGigabytes().getFactor(), formatter)).append(units.getGigabytes().getSymbol());
        }

        return str.append(defaultValue).toString();
    }

    private static String formatScaled(long size, double scale, DecimalFormat formatter) {
        double scaled = size / scale;
        return formatter.format(scaled);
    }
}
