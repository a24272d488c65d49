/*
 * Collects the device's CPU ABI strings once, when the class loads, by running getprop shell
 * commands. The first trimmed line of each command's output goes into a static list, which
 * getCpuAbis() hands back. On API 21 and later one property is read; below that, two are read in
 * order, so the list holds at most two entries. A command that fails or prints nothing is logged
 * or skipped and simply leaves its entry out, so the list may be empty.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Capability to expose the CPU ABIs being used in the device.
 * </pre>
 */
public class CpuAbis {
    /** log tag */
    private static final String TAG = "CpuAbis";

    // get cpu abis command (system level >= 21/Build.VERSION_CODES.LOLLIPOP)
    private static final String COMMAND_ABI_LIST = "getprop ro.product.cpu.abilist";
    // get cpu abis command (system level < 21/Build.VERSION_CODES.LOLLIPOP)
    private static final String COMMAND_ABI = "getprop ro.product.cpu.abi";
    private static final String COMMAND_ABI2 = "getprop ro.product.cpu.abi2";

    // cache of cpu abis
    private static List<String> sCpuAbis = new ArrayList<String>();
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getCpuAbis(COMMAND_ABI_LIST, sCpuAbis);
        } else {
            // The primary ABI is added before the secondary one, so index 0 holds the primary ABI
            // when both are present.
            getCpuAbis(COMMAND_ABI, sCpuAbis);
            getCpuAbis(COMMAND_ABI2, sCpuAbis);
        }
    }

    /**
     * <pre>
     * Get ABI.
     * </pre>
     *
     * @param theCommand "getprop ro.product.cpu.abi" or "getprop ro.product.cpu.abilist"
     */
    private static void getCpuAbis(final String theCommand, List<String> theAbis) {
        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec(theCommand);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first output line is read. For the abilist property that whole line, commas
            // included, becomes a single list entry rather than being split.
            String abi = bufferedReader.readLine();
            if (abi != null) {
                abi = abi.trim();
                if (!TextUtils.isEmpty(abi)) {
                    theAbis.add(abi);
                }
            }
        } catch (Throwable e) {
            TraceLogger.e(TAG, e);
        } finally {
            // Each resource is closed in its own try, so a failure closing one still lets the next
            // one be released.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }
        }
    }

    /**
     * <pre>
     * Get ABIs.
     * </pre>
     *
     * @return ABIs
     */
    public static List<String> getCpuAbis() {
        return sCpuAbis;
    }

}
