/*
 * Checks that LicenceUtils.licenceValid refuses three inputs: a context without a licence asset, a
 * licence whose key fails the check for the app's signature, and an unknown module id. The
 * returned code is compared directly against the LicenceUtils constants.
 */
package com.mpaas.control.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LicenceUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusesWithoutALicenceFile() {
        assertEquals(LicenceUtils.LICENSE_CHECK_INVALID,
                LicenceUtils.licenceValid(RuntimeEnvironment.getApplication(), Constant.MODULE_DRIVER_LICENSE, "10.2.3"));
    }

    @Test
    public void refusesAForgedLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the app's signing certificate through the shadow package manager, so the check
        // reads a known signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
        byte[] forgedKey = new byte[256];
        forgedKey[1] = 1;
        // A well-formed licence text whose key field holds the Base64 of the byte array above.
        String licence = "DriverLicense.ExpireDate=2099-12-31\nDriverLicense.Trial=0\nDriverLicense.Key="
                + Base64.encodeToString(forgedKey, Base64.NO_WRAP) + "\n";
        File apk = tmp.newFile("licence.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/mpaas_licence.properties"));
            zip.write(licence.getBytes(StandardCharsets.UTF_8));
        }
        // An AssetManager over the zip exposes assets/mpaas_licence.properties, and the
        // ContextWrapper returns it in place of the app's assets while forwarding everything else.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        ContextWrapper withLicence = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        assertEquals(LicenceUtils.LICENSE_CHECK_INVALID,
                LicenceUtils.licenceValid(withLicence, Constant.MODULE_DRIVER_LICENSE, "10.2.3"));
    }

    @Test
    public void refusesAnUnknownModule() {
        // An id the check does not know as a module gives LICENSE_MODULE_ID_INVALID rather than
        // LICENSE_CHECK_INVALID.
        assertEquals(LicenceUtils.LICENSE_MODULE_ID_INVALID,
                LicenceUtils.licenceValid(RuntimeEnvironment.getApplication(), 99, "10.2.3"));
    }
}
