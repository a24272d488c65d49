/*
 * Builds in-memory test data for bundle updates: zip and 7z archives, bsdiff patches, lowercase
 * MD5 hex digests and serialized entry-record lists, plus a loopback HTTP file server. oldBundle,
 * patch and EXPECTED describe one bundle pair, so EXPECTED must always equal what applying patch
 * to oldBundle yields, and all three change together. zip and sevenZ take alternating name and
 * byte-array arguments. contents flattens nested archives into "archive!entry" keys, the form
 * EXPECTED is written in, so a merged bundle can be compared with a single map equality.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.OpType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import io.sigpipe.jbsdiff.Diff;

/**
 * Makes bundles and bundle patches the way a release server would: an old bundle, the new one it
 * should become, and the patch (entry_records.pb, bsdiff entries, added files, nested archive
 * patches) between them. Also a loopback file server for release downloads.
 */
public final class BundleFixtures {

    /** name -> content of every entry of the new bundle; nested archives as "archive!entry". */
    public static final Map<String, String> EXPECTED = new TreeMap<String, String>();

    static {
        // Version goes from 1 in oldBundle to 2; res/gone.txt has no key here because the patch
        // carries no record for it, so a correct merge must drop it.
        EXPECTED.put("META-INF/MANIFEST.MF", manifestText("demo", "2"));
        EXPECTED.put("res/a.txt", "hello new world, the same long line of text in a bundle resource");
        EXPECTED.put("res/same.txt", "unchanged");
        EXPECTED.put("res/new.txt", "added");
        // These three keys mirror innerPatch: x changed by bsdiff, y kept, z added from raw bytes.
        EXPECTED.put("assets/inner.zip!x.txt", "x new");
        EXPECTED.put("assets/inner.zip!y.txt", "y same");
        EXPECTED.put("assets/inner.zip!z.txt", "z added");
        // The 7z entries use the same "archive!entry" naming as the zip ones, matching packPatch's
        // CHANGE and NOCHANGE records.
        EXPECTED.put("assets/pack.7z!p.txt", "p new");
        EXPECTED.put("assets/pack.7z!q.txt", "q same");
    }

    private BundleFixtures() {
    }

    /**
     * CRLF line ends and the closing blank line follow the JAR manifest format, which ends the
     * main section with an empty line.
     */
    static String manifestText(String name, String version) {
        return "Manifest-Version: 1.0\r\nBundle-Name: " + name + "\r\nBundle-Version: " + version + "\r\n\r\n";
    }

    /**
     * Fixed UTF-8 so byte lengths and MD5s do not depend on the platform default charset.
     */
    public static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A bundle holding only a manifest and one resource. */
    public static byte[] simpleBundle(String name, String version, String text) throws IOException {
        // The resource always lands at res/text.txt, so bundles differ only by name, version and
        // text.
        return zip("META-INF/MANIFEST.MF", bytes(manifestText(name, version)), "res/text.txt", bytes(text));
    }

    /**
     * tmp is needed only because SevenZOutputFile writes to a File; the res/a.txt text must stay
     * byte-identical to oldA in patch, since that bsdiff is computed against exactly these bytes.
     */
    public static byte[] oldBundle(File tmp) throws IOException {
        return zip("META-INF/MANIFEST.MF", bytes(manifestText("demo", "1")),
                "res/a.txt", bytes("hello old world, the same long line of text in a bundle resource"),
                "res/same.txt", bytes("unchanged"),
                "res/gone.txt", bytes("removed in the new bundle"),
                "assets/inner.zip", zip("x.txt", bytes("x old"), "y.txt", bytes("y same")),
                "assets/pack.7z", sevenZ(tmp, "p.txt", bytes("p old"), "q.txt", bytes("q same")));
    }

    /**
     * The patch is a zip with entry_records.pb plus one entry per record that needs data: a bsdiff
     * for a changed file, raw bytes for an added file, none for an unchanged one, and a nested
     * patch zip of the same layout for a changed archive. Only changed files get an md5, taken
     * over their new content.
     */
    public static byte[] patch() throws IOException {
        byte[] oldManifest = bytes(manifestText("demo", "1"));
        byte[] newManifest = bytes(EXPECTED.get("META-INF/MANIFEST.MF"));
        byte[] oldA = bytes("hello old world, the same long line of text in a bundle resource");
        byte[] newA = bytes(EXPECTED.get("res/a.txt"));
        // One level down the same layout repeats, with names relative to the inner archive, e.g.
        // "x.txt" rather than "assets/inner.zip!x.txt".
        byte[] innerPatch = zip("entry_records.pb", records(
                        record("x.txt", EntryType.FILE, OpType.CHANGE, bytes("x new")),
                        record("y.txt", EntryType.FILE, OpType.NOCHANGE, null),
                        record("z.txt", EntryType.FILE, OpType.ADD, null)),
                "x.txt", bsdiff(bytes("x old"), bytes("x new")),
                "z.txt", bytes("z added"));
        // The patch for the 7z archive is itself still built as a zip, with the records and the
        // diff for p.txt.
        byte[] packPatch = zip("entry_records.pb", records(
                        record("p.txt", EntryType.FILE, OpType.CHANGE, bytes("p new")),
                        record("q.txt", EntryType.FILE, OpType.NOCHANGE, null)),
                "p.txt", bsdiff(bytes("p old"), bytes("p new")));
        return zip("entry_records.pb", records(
                        record("META-INF/MANIFEST.MF", EntryType.FILE, OpType.CHANGE, newManifest),
                        record("res/a.txt", EntryType.FILE, OpType.CHANGE, newA),
                        record("res/same.txt", EntryType.FILE, OpType.NOCHANGE, null),
                        record("res/new.txt", EntryType.FILE, OpType.ADD, null),
                        record("assets/inner.zip", EntryType.ZIP, OpType.CHANGE, null),
                        record("assets/pack.7z", EntryType.SEVEN_Z, OpType.CHANGE, null)),
                "META-INF/MANIFEST.MF", bsdiff(oldManifest, newManifest),
                "res/a.txt", bsdiff(oldA, newA),
                "res/new.txt", bytes("added"),
                "assets/inner.zip", innerPatch,
                "assets/pack.7z", packPatch);
    }

    /**
     * md5 stays null when newContent is null, as for ADD, NOCHANGE and archive records.
     */
    public static ZipEntryRecord record(String name, EntryType type, OpType op, byte[] newContent) {
        ZipEntryRecord record = new ZipEntryRecord();
        record.name = name;
        record.entryType = type;
        record.opType = op;
        // A fixed mtime instead of the clock keeps the record bytes the same on every run.
        record.mtime = 1700000000000L;
        // DEFLATED is also ZipOutputStream's default method, the one zip uses for every entry.
        record.method = ZipEntry.DEFLATED;
        record.md5 = newContent == null ? null : md5(newContent);
        return record;
    }

    /**
     * Returns the serialized list that patch stores as entry_records.pb.
     */
    public static byte[] records(ZipEntryRecord... records) {
        ZipFileRecord fileRecord = new ZipFileRecord();
        // Copies into an ArrayList so the record holds a resizable list rather than the fixed-size
        // view Arrays.asList returns.
        fileRecord.records = new ArrayList<ZipEntryRecord>(Arrays.asList(records));
        fileRecord.level = 9;
        return fileRecord.toByteArray();
    }

    public static byte[] bsdiff(byte[] oldBytes, byte[] newBytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // jbsdiff throws checked exceptions besides IOException; wrapping keeps every fixture
            // method down to a single throws IOException.
            Diff.diff(oldBytes, newBytes, out);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Entries are written in argument order; an odd argument count throws
     * ArrayIndexOutOfBoundsException, a wrong type ClassCastException, and no arguments give an
     * empty but valid archive.
     */
    public static byte[] zip(Object... nameAndBytes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameAndBytes.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) nameAndBytes[i]));
                out.write((byte[]) nameAndBytes[i + 1]);
                out.closeEntry();
            }
        }
        // Read only after try-with-resources has closed the stream, since closing writes the
        // central directory without which the bytes are not a readable zip.
        return bytes.toByteArray();
    }

    private static byte[] sevenZ(File tmp, Object... nameAndBytes) throws IOException {
        // The archive goes to a temp file under tmp and is read back whole once the writer is
        // closed.
        File file = File.createTempFile("pack", ".7z", tmp);
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (int i = 0; i < nameAndBytes.length; i += 2) {
                byte[] content = (byte[]) nameAndBytes[i + 1];
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName((String) nameAndBytes[i]);
                // The size is set before putArchiveEntry so the entry header carries it.
                entry.setSize(content.length);
                out.putArchiveEntry(entry);
                out.write(content);
                out.closeArchiveEntry();
            }
        }
        return Files.readAllBytes(file.toPath());
    }

    /** Entry name -> text of a zip; entries that are zips themselves are listed as "name!inner". */
    public static Map<String, String> contents(byte[] zip) throws IOException {
        // Same TreeMap type as EXPECTED, so the two compare by content with assertEquals.
        Map<String, String> result = new TreeMap<String, String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // readAllBytes stops at the end of the current entry, not of the whole stream.
                byte[] content = in.readAllBytes();
                // Recurses without a depth limit, adding one "!" per level, e.g.
                // "a.zip!b.zip!c.txt".
                if (entry.getName().endsWith(".zip") || entry.getName().endsWith(".7z")) {
                    for (Map.Entry<String, String> inner : contents(content).entrySet()) {
                        result.put(entry.getName() + "!" + inner.getKey(), inner.getValue());
                    }
                } else {
                    result.put(entry.getName(), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    public static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                // %02x on a Byte prints the unsigned value in two digits, so -1 gives "ff" and 5
                // gives "05", always 32 characters in total.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 support is required of every Java platform, so this is reached only on a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A loopback HTTP server giving the files of dir under /files/ and recording the paths asked
     * for (the gateway stand-in's file serving, in its smallest form).
     */
    public static HttpServer fileServer(final File dir, final List<String> requested) throws IOException {
        // Port 0 lets the system choose a free port, read back through getAddress; backlog 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            // Each path is recorded before the lookup, so requests for missing files also show up
            // in the list.
            requested.add(name);
            File file = new File(dir, name);
            if (file.isFile()) {
                byte[] content = Files.readAllBytes(file.toPath());
                // The content length is known up front, so the response is sent with a fixed
                // length rather than chunked.
                exchange.sendResponseHeaders(200, content.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content);
                }
            } else {
                // Length -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
