package com.alipay.mobilelbs.biz.core;

/**
 * Location manager of the LBS module.
 */
public class LBSLocationManager {
    /**
     * Thrown when a location request is refused for its power consumption.
     */
    public static class LBSRefusedByPowerException extends RuntimeException {
    }
}
