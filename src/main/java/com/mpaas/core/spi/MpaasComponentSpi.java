package com.mpaas.core.spi;

/**
 * A framework component listed in META-INF/services/com.mpaas.core.spi.MpaasComponentSpi of the APK.
 */
public interface MpaasComponentSpi {
}
