/*
 * Checks bundle patching, in which an old bundle zip and a patch zip are merged into a new bundle.
 * The patch's entry_records.pb lists each entry with its type, operation and expected new content.
 * Two entry points are used: one writes into an output folder and returns the merged file or null,
 * and the other also takes a host APK and library folders to search, then returns a boolean or
 * throws IOException. Inputs are byte arrays from BundleFixtures, written under a TemporaryFolder
 * that JUnit removes after each test.
 */
package com.alipay.mpaas.bundle.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alipay.android.phone.mobilecommon.dynamicrelease.BundleFixtures;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.AndroidBSPatch;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.patch.UC7ZHandler;
import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.OpType;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class BundlePatchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a new BundlePatch for every call, with a ZipPatch made from a zip handler, a 7z
     * handler bound to the application context and a bsdiff applier.
     */
    private BundlePatch bundlePatch() {
        Context context = RuntimeEnvironment.getApplication();
        return new BundlePatch(new ZipPatch(new ZipHandler(), new UC7ZHandler(context), new AndroidBSPatch()));
    }

    private File write(String name, byte[] content) throws IOException {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Counts this process's open file descriptors through /proc/self/fd, so it works only where
     * Linux procfs exists; the listing's own handle is open during every count, so it cancels out
     * when two counts are compared.
     */
    private static long openFiles() throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.count();
        }
    }

    @Test
    public void oldBundlePlusPatchGivesNewBundle() throws Exception {
        File oldBundle = write("demo-1.jar", BundleFixtures.oldBundle(tmp.getRoot()));
        File patch = write("demo-1-2.patch", BundleFixtures.patch());
        File outDir = tmp.newFolder("out");
        // Taken after the inputs are written, so any descriptor the merge leaves open shows up as
        // a higher count afterwards.
        long open = openFiles();

        File merged = bundlePatch().patch(oldBundle, patch, outDir, null, null);

        assertEquals(open, openFiles());
        assertEquals(new File(outDir, "merged_demo.zip"), merged);
        assertEquals(BundleFixtures.EXPECTED, BundleFixtures.contents(Files.readAllBytes(merged.toPath())));
    }

    @Test
    public void mergedBundleGetsAnAssetTheOldBundleLacksAndNoFileWhenAnEntryFails() throws Exception {
        File oldBundle = write("demo-1.jar", BundleFixtures.simpleBundle("demo", "1", "A long line of text, version one"));
        // NOCHANGE records copy entries from the old bundle, while the ADD record takes
        // assets/new.txt from the patch itself.
        File addPatch = write("demo-1-2.patch", BundleFixtures.zip(
                "entry_records.pb", BundleFixtures.records(
                        BundleFixtures.record("META-INF/MANIFEST.MF", EntryType.FILE, OpType.NOCHANGE, null),
                        BundleFixtures.record("res/text.txt", EntryType.FILE, OpType.NOCHANGE, null),
                        BundleFixtures.record("assets/new.txt", EntryType.FILE, OpType.ADD, null)),
                "assets/new.txt", BundleFixtures.bytes("added")));
        // A patch made against another version of the resource does not give the recorded content.
        File otherBasePatch = write("demo-0-2.patch", BundleFixtures.zip(
                "entry_records.pb", BundleFixtures.records(
                        BundleFixtures.record("res/text.txt", EntryType.FILE, OpType.CHANGE, BundleFixtures.bytes("a long line of text, version two"))),
                "res/text.txt", BundleFixtures.bsdiff(BundleFixtures.bytes("a long line of text, version zero"),
                        BundleFixtures.bytes("a long line of text, version two"))));

        File merged = bundlePatch().patch(oldBundle, addPatch, tmp.newFolder("out"), null, null);

        assertEquals("added", BundleFixtures.contents(Files.readAllBytes(merged.toPath())).get("assets/new.txt"));
        // The diff was made from a different base text than the old bundle's, so its output does
        // not match the recorded content and the merge returns null instead of a file.
        assertNull(bundlePatch().patch(oldBundle, otherBasePatch, tmp.newFolder("out2"), null, null));
    }

    @Test
    public void sevenZipEntryThatCannotBeUnpackedFailsTheMerge() throws Exception {
        // The old bundle's 7z entry holds bytes that are not an archive, so the CHANGE record,
        // whose patch is a nested zip with its own records, has nothing to unpack.
        File oldBundle = write("pack.jar", BundleFixtures.zip("assets/pack.7z", BundleFixtures.bytes("damaged")));
        File patch = write("pack-1-2.patch", BundleFixtures.zip(
                "entry_records.pb", BundleFixtures.records(BundleFixtures.record("assets/pack.7z", EntryType.SEVEN_Z, OpType.CHANGE, null)),
                "assets/pack.7z", BundleFixtures.zip(
                        "entry_records.pb", BundleFixtures.records(BundleFixtures.record("r.txt", EntryType.FILE, OpType.ADD, null)),
                        "r.txt", BundleFixtures.bytes("r added"))));
        File newBundle = new File(tmp.getRoot(), "pack-new.jar");

        // The seven-argument form gets null for both the host APK and the library folders here.
        assertThrows(IOException.class, () -> bundlePatch().patch(null, null, oldBundle, newBundle, patch, null, null));
        // A failed merge must leave no partial bundle at the target path.
        assertFalse(newBundle.exists());
    }

    @Test
    public void entriesMissingFromTheOldBundleComeFromHostApkLibDirsAndDiffMap() throws Exception {
        // The old bundle holds only res/old-name.txt, so the other two old entries must be found
        // in the host APK and the library folder.
        File oldBundle = write("lean.jar", BundleFixtures.zip("res/old-name.txt", BundleFixtures.bytes("renamed old")));
        File hostApk = write("host.apk", BundleFixtures.zip("assets/host.txt", BundleFixtures.bytes("host old")));
        File libDir = tmp.newFolder("lib");
        // The library file sits directly in the folder, not under lib/armeabi/ as the patch entry
        // is named, yet the merge is expected to find it.
        Files.write(new File(libDir, "libx.so").toPath(), BundleFixtures.bytes("lib old"));
        byte[] hostNew = BundleFixtures.bytes("host new");
        byte[] libNew = BundleFixtures.bytes("lib new");
        byte[] renamedNew = BundleFixtures.bytes("renamed new");
        // Each patch entry is a bsdiff from the old bytes to the new ones, and each record carries
        // the bytes it must produce; assets/diff_file_map.ini points res/new-name.txt back to
        // res/old-name.txt, the old entry its diff applies to.
        File patch = write("lean-1-2.patch", BundleFixtures.zip(
                "entry_records.pb", BundleFixtures.records(
                        BundleFixtures.record("assets/host.txt", EntryType.FILE, OpType.CHANGE, hostNew),
                        BundleFixtures.record("lib/armeabi/libx.so", EntryType.FILE, OpType.CHANGE, libNew),
                        BundleFixtures.record("res/new-name.txt", EntryType.FILE, OpType.CHANGE, renamedNew)),
                "assets/diff_file_map.ini", BundleFixtures.bytes("res/new-name.txt => res/old-name.txt\n"),
                "assets/host.txt", BundleFixtures.bsdiff(BundleFixtures.bytes("host old"), hostNew),
                "lib/armeabi/libx.so", BundleFixtures.bsdiff(BundleFixtures.bytes("lib old"), libNew),
                "res/new-name.txt", BundleFixtures.bsdiff(BundleFixtures.bytes("renamed old"), renamedNew)));
        File newBundle = new File(tmp.getRoot(), "lean-new.jar");

        assertTrue(bundlePatch().patch(hostApk, new File[]{libDir}, oldBundle, newBundle, patch, null, null));

        Map<String, String> expected = new TreeMap<String, String>();
        expected.put("assets/host.txt", "host new");
        expected.put("lib/armeabi/libx.so", "lib new");
        expected.put("res/new-name.txt", "renamed new");
        // The merged bundle holds exactly these three entries, so res/old-name.txt is not carried
        // over under its old name.
        assertEquals(expected, BundleFixtures.contents(Files.readAllBytes(newBundle.toPath())));
    }

    @Test
    public void entryLeavingTheBundleIsRefused() throws Exception {
        // The entry name ../evil.txt would resolve outside the output folder; the merge must throw
        // IOException and leave no new bundle behind.
        File oldBundle = write("evil.jar", BundleFixtures.zip("../evil.txt", BundleFixtures.bytes("x")));
        File newBundle = new File(tmp.getRoot(), "new.jar");

        assertThrows(IOException.class, () -> bundlePatch().patch(null, null, oldBundle, newBundle,
                write("p.zip", BundleFixtures.patch()), null, null));
        assertFalse(newBundle.exists());
    }
}
