package com.mpaas.control.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Licensed module names by module id, as LicenceUtils looks them up.
 */
public class Constant {
    public static final int MODULE_DRIVER_LICENSE = 1;
    public static final int MODULE_DRIVING_LICENSE = 2;

    public static final Map<Integer, String> mModuleName = new HashMap<>();

    static {
        mModuleName.put(MODULE_DRIVER_LICENSE, "DriverLicense");
        mModuleName.put(MODULE_DRIVING_LICENSE, "DrivingLicense");
    }
}
