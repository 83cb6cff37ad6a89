/*
 * Groups the four byte units that SizeFormatter reads, from smallest to largest; UNITS is the
 * predefined binary set.
 */
package com.valmeria.mr.util;

public class StorageUnits {
    /**
     * The factors are 1, 1024, 1048576 and 1073741824; 2^30 still fits in an int, so the cast from
     * Math.pow is exact. The byte unit has an empty symbol, so plain byte counts print with no
     * suffix.
     */
    public static final StorageUnits UNITS = new StorageUnits(
            new StorageUnit("", "", 1),
            new StorageUnit("kilo", "K", (int) Math.pow(2, 10)),
            new StorageUnit("mega", "M", (int) Math.pow(2, 20)),
            new StorageUnit("giga", "G", (int) Math.pow(2, 30))

    );
    private final StorageUnit bytes;
    private final StorageUnit kilobytes;
    private final StorageUnit megabytes;
    private final StorageUnit gigabytes;

    StorageUnits(StorageUnit bytes,
                 StorageUnit kilobytes,
                 StorageUnit megabytes,
                 StorageUnit gigabytes) {
        this.bytes = bytes;
        this.kilobytes = kilobytes;
        this.megabytes = megabytes;
        this.gigabytes = gigabytes;
    }

    public StorageUnit getBytes() {
        return bytes;
    }

    public StorageUnit getKilobytes() {
        return kilobytes;
    }

    public StorageUnit getMegabytes() {
        return megabytes;
    }

    public StorageUnit getGigabytes() {
        return gigabytes;
    }
}
