package com.weldano.ebschool;

/**
 * A class containing all data binding layout variable IDs.
 */
public class BR {
    /**
     * Data binding reserves ID 0 as the catch-all that refreshes every bound variable.
     */
    public static final int _all = 0;
}
