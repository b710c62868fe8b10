/*
 * Holds numbered integer settings in a fixed array, with a bitmask recording which ids have been
 * assigned. set records a value and its presence bit, and the typed getters return the stored
 * value only when that bit is present, otherwise a default. merge overlays another instance's
 * present entries onto this one.
 */
package app.net3;

import java.util.Arrays;

public final class Settings2 {

    private static final int HEADER_TABLE_SIZE = 1;
    private static final int MAX_CONCURRENT_STREAMS = 4;
    private static final int MAX_FRAME_SIZE = 5;
    private static final int INITIAL_WINDOW_SIZE = 7;
    /**
     * Total number of settings
     */
    private static final int COUNT = 10;

    /**
     * Bitfield of which settings have values
     */
    public int presentFlags;
    /**
     * Indexed directly by setting id, so valid ids are 0 to COUNT - 1. An id that was never set,
     * or was cleared, reads as 0 here.
     */
    public final int[] values = new int[COUNT];

    /**
     * Returns the number of values in use.
     */
    public int size() {
        return Integer.bitCount(presentFlags);
    }

    public void clear() {
        presentFlags = 0;
        // Both the flags and the values are reset, so get on any id returns 0 again and size drops
        // to 0.
        Arrays.fill(values, 0);
    }

    public Settings2 set(int id, int value) {
        // Ids of COUNT or more have no array slot, so they are dropped without touching
        // presentFlags.
        if (id >= values.length) {
            return this; // Discard unknown settings.
        }

        // Each id owns one bit. For example, id 4 gives bit 16, and setting ids 1 and 4 leaves
        // presentFlags at 18 and size() at 2.
        int bit = 1 << id;
        presentFlags |= bit;
        values[id] = value;
        return this;
    }

    public boolean isSet(int id) {
        int bit = 1 << id;
        return (presentFlags & bit) != 0;
    }

    /**
     * No presence check is done here. An unset id returns 0, so use isSet to tell a stored 0 apart
     * from an absent value.
     */
    public int get(int id) {
        return values[id];
    }

    /**
     * Returns the header table size in bytes to be used for decoding header
     * blocks, or -1 if unset.
     */
    public int getHeaderTableSize() {
        int bit = 1 << HEADER_TABLE_SIZE;
        return (presentFlags & bit) != 0 ? values[HEADER_TABLE_SIZE] : -1;
    }

    public int getMaxFrameSize(int defaultValue) {
        int bit = 1 << MAX_FRAME_SIZE;
        return (presentFlags & bit) != 0 ? values[MAX_FRAME_SIZE] : defaultValue;
    }

    public int getMaxConcurrentStreams(int defaultValue) {
        int bit = 1 << MAX_CONCURRENT_STREAMS;
        return (presentFlags & bit) != 0 ? values[MAX_CONCURRENT_STREAMS] : defaultValue;
    }

    public int getInitialWindowSize() {
        int bit = 1 << INITIAL_WINDOW_SIZE;
        // When the setting is absent, this returns the fixed default of 65535.
        return (presentFlags & bit) != 0 ? values[INITIAL_WINDOW_SIZE] : 65535;
    }

    public void merge(Settings2 other) {
        for (int i = 0; i < Settings2.COUNT; i++) {
            // Only ids present in other overwrite this instance. Ids absent in other keep their
            // current values here.
            if (!other.isSet(i)) continue;
            set(i, other.get(i));
        }
    }
}
