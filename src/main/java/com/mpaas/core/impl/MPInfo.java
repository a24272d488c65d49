/*
 * Keeps process-wide static facts about the build: whether a marker class is on the classpath, and
 * which component names are listed in the service file inside the installed APK. initSpi must run
 * before hasComponent means anything; until then the set is empty and every lookup returns false.
 * Both checks cache their result in static flags so the work is done once per process.
 */
package com.mpaas.core.impl;

import android.content.Context;
import android.util.Log;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.core.spi.MpaasComponentSpi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MPInfo {

    private static boolean aarMode = false;
    private static boolean aarModeChecked = false;
    private static boolean spiInitialized = false;
    /**
     * Only the keys matter: each line of the service file is stored as read, untrimmed, with a
     * null value.
     */
    private static final HashMap<String, MpaasComponentSpi> spiComponents = new HashMap();

    public static boolean isAarMode() {

        if (aarModeChecked) {
            return aarMode;
        }

        // The result is cached after the first call, found or not, so later calls skip
        // Class.forName.
        try {
            Class.forName("com.mpaas.project.aar.convert.converter.FinalRInit");
            aarMode = true;
        } catch (ClassNotFoundException cnfe) {
            aarMode = false;
        } finally {
            aarModeChecked = true;
            return aarMode;
        }
    }

    public static boolean isQuinoxlessMode() {
        return QuinoxlessFramework.isQuinoxlessMode();
    }

    public static void initSpi(Context hostApp) {

        if (spiInitialized) {
            return;
        }

        BufferedReader br = null;
        ZipFile zipfile = null;

        try {

            final String apkSource = hostApp.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(apkSource);
            ZipEntry ze = zipfile.getEntry("META-INF/services/com.mpaas.core.spi.MpaasComponentSpi");

            if (ze != null && ze.getSize() > 0) {
                br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(ze)));
                String line;
                while ((line = br.readLine()) != null) {
                    spiComponents.put(line, null);
                }
                br.close();
            }

        } catch (Exception e) {
            Log.d("MPInfo", "init spi exception: " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Set even when reading failed, so a missing APK entry or an IO error is not retried
            // on later calls.
            spiInitialized = true;
        }
    }

    public static boolean hasComponent(String component) {
        return spiComponents.containsKey(component);
    }
}
