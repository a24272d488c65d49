package com.alipay.mpaas.bundle.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alipay.android.phone.mobilecommon.dynamicrelease.BundleFixtures;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.AndroidBSPatch;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.UC7ZHandler;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mpaas.bundle.zip.ZipHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class BundlePatchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BundlePatch bundlePatch() {
        Context context = RuntimeEnvironment.getApplication();
        return new BundlePatch(new ZipPatch(new ZipHandler(), new UC7ZHandler(context), new AndroidBSPatch()));
    }

    private File write(String name, byte[] content) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void oldBundlePlusPatchGivesNewBundle() throws Exception {
        File oldBundle = write("demo-1.jar", BundleFixtures.oldBundle(tmp.getRoot()));
        File patch = write("demo-1-2.patch", BundleFixtures.patch());
        File outDir = tmp.newFolder("out");

        File merged = bundlePatch().patch(oldBundle, patch, outDir, null, null);

        assertEquals(new File(outDir, "merged_demo.zip"), merged);
        assertEquals(BundleFixtures.EXPECTED, BundleFixtures.contents(Files.readAllBytes(merged.toPath())));
    }

    @Test
    public void entryLeavingTheBundleIsRefused() throws Exception {
        File oldBundle = write("evil.jar", BundleFixtures.zip("../evil.txt", BundleFixtures.bytes("x")));
        File newBundle = new File(tmp.getRoot(), "new.jar");

        assertThrows(IOException.class, () -> bundlePatch().patch(null, null, oldBundle, newBundle,
                write("p.zip", BundleFixtures.patch()), null, null));
        assertFalse(newBundle.exists());
    }
}
