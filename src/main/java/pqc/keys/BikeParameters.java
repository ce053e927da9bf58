/*
 * Three shared parameter presets, each pairing a name with an integer id. That id is also handed
 * to a BikeEngine during construction, and the presets are built once, at class initialization.
 */
package pqc.keys;

import bike.BikeEngine;

public final class BikeParameters implements org.bouncycastle.crypto.b_2 {

    public static final BikeParameters BIKE128 = new BikeParameters("bike128", 12323);

    public static final BikeParameters BIKE192 = new BikeParameters("bike192", 24659);

    public static final BikeParameters BIKE256 = new BikeParameters("bike256", 40973);

    public final String name;

    public final int id;

    public BikeParameters(String name, int id) {
        this.name = name;
        this.id = id;
        // The engine is constructed but not kept.
        new BikeEngine(id);
    }
}
