// The build's Android step, run by exec-maven-plugin (generate-sources) as a JDK single-file program.
// Maven has no Android plug-in here, so this does what the Android build would:
//  1. copies src/main/java and stubs/java into target/src, leaving out the pom's build.excludes;
//  2. unpacks each AAR (target/aars.txt), puts its classes on the class path (target/classes) and
//     rewrites the few resource forms Debian's aapt v1 rejects;
//  3. runs aapt over src/main/res (first) and the AARs' res: R for the app, one R per AAR package
//     (only that AAR's names, the app's ids), R copies for the pom's r.extra.packages, and the
//     resource table target/resources.ap_ with the assets;
//  4. writes the kotlinx.android.synthetic view accessors of the layouts the sources import;
//  5. writes com/android/tools/test_config.properties for Robolectric.
// Usage: java AndroidBuild.java <basedir> <targetdir> <app package> "<extra R packages>" "<excludes>"
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * main drives the steps in order and sets the static base, target and appPackage that every other
 * method resolves paths against, so nothing else may run first. copySources fills target/src
 * before writeSynthetics scans it for Kotlin imports. runAapt's symbol map is the one source of
 * values that every writeR call draws from, so all generated R classes share the app's ids. Marker
 * files under target let AAR unpacking and class extraction skip work already done, while the
 * generated-sources directories are deleted and rewritten on each run.
 */
public class AndroidBuild {
    static Path base, target;
    static String appPackage;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        appPackage = args[2];
        // A missing or blank argument gives an empty set, so no extra R copies are written and
        // nothing is excluded.
        Set<String> extra = words(args.length > 3 ? args[3] : "");
        Set<String> excludes = words(args.length > 4 ? args[4] : "");
        copySources(excludes);
        List<Path> aars = unpackAars();
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Map<String, String> appR = runAapt(aars, rDir);
        for (Path aar : aars) {
            Path rTxt = aar.resolve("R.txt");
            String pkg = manifestPackage(aar.resolve("AndroidManifest.xml"));
            // AARs with no manifest package, with the app's own package (whose R aapt already
            // wrote) or without R.txt get no R class of their own.
            if (pkg == null || pkg.equals(appPackage) || !Files.exists(rTxt)) continue;
            Set<String> names = new LinkedHashSet<>();
            for (String line : Files.readAllLines(rTxt)) {
                // The limit of 4 keeps an array literal whole: "int[] styleable Foo { ... }"
                // splits into "int[]", "styleable", "Foo" and the rest, and the key becomes
                // "styleable Foo".
                String[] p = line.split(" ", 4);
                if (p.length >= 3) names.add(p[1] + " " + p[2]);
            }
            // The AAR's R takes its values from the app's map, because aapt assigned ids once for
            // the merged resources; only the names the AAR itself declares are emitted.
            writeR(rDir, pkg, appR, names);
        }
        // Extra packages receive every name the app's R has.
        for (String pkg : extra) writeR(rDir, pkg, appR, appR.keySet());
        writeSynthetics();
        Path config = target.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    static Set<String> words(String s) {
        // Splits on runs of whitespace and drops empty words; for example " a  b a" gives the
        // ordered set {a, b}, and "" gives an empty set.
        return Arrays.stream(s.trim().split("\\s+")).filter(w -> !w.isEmpty()).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    static void copySources(Set<String> excludes) throws IOException {
        Path out = target.resolve("src");
        deleteTree(out);
        // Each exclude found is removed from this set, so anything left afterwards named no
        // existing file and fails the build.
        Set<String> missing = new TreeSet<>(excludes);
        for (String root : new String[]{"src/main/java", "stubs/java"}) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                // stubs/java is copied after src/main/java with REPLACE_EXISTING, so a stub at the
                // same relative path replaces the app's source; excludes apply only to
                // src/main/java.
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // Forward slashes keep the relative path comparable with the excludes on
                    // Windows too.
                    String rel = dir.relativize(f).toString().replace('\\', '/');
                    if (root.equals("src/main/java") && missing.remove(rel)) continue;
                    Path to = out.resolve(rel);
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (!missing.isEmpty()) throw new IllegalStateException("build.excludes names files that don't exist: " + missing);
    }

    static List<Path> unpackAars() throws IOException {
        List<Path> result = new ArrayList<>();
        Path list = target.resolve("aars.txt");
        // Without aars.txt no AAR is unpacked, and aapt then sees only the app's resources.
        if (!Files.exists(list)) return result;
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        // aars.txt holds one path-separator-joined list; trim removes a trailing newline, and
        // blank entries are skipped.
        for (String entry : Files.readString(list).trim().split(File.pathSeparator)) {
            if (entry.isBlank()) continue;
            Path aarFile = Paths.get(entry.trim());
            String name = aarFile.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            // .unpacked is written only after unzipping and rewriting succeed, so an interrupted
            // run redoes the AAR, and deleteTree clears any partial output first.
            Path done = dir.resolve(".unpacked");
            if (!Files.exists(done)) {
                deleteTree(dir);
                unzip(aarFile, dir);
                fixResources(dir.resolve("res"));
                Files.writeString(done, "");
            }
            // This marker sits inside target/classes and is separate from .unpacked, so if classes
            // is emptied while the unpacked AAR remains, its jars are extracted again.
            Path marker = classes.resolve(".aar-" + name);
            if (!Files.exists(marker)) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                for (Path jar : jars) unzipClasses(jar, classes);
                Files.writeString(marker, "");
            }
            result.add(dir);
        }
        return result;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, such as "../x", is skipped.
                if (!to.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(to); continue; }
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // && binds tighter than ||, so this skips directories, module-info.class and
                // META-INF except META-INF/services, keeping the jars' ServiceLoader registrations
                // on the class path.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) continue;
                Path to = classes.resolve(n).normalize();
                if (!to.startsWith(classes)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // aapt v1 rejects <id name=".."/>, format= on android: attributes inside declare-styleable,
    // and forward @id/x references: rewrite them in the unpacked copy.
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String s = Files.readString(f);
                // Examples: <id name="foo"/> becomes <item type="id" name="foo"/>; <attr
                // name="android:text" format="string"/> loses its format in either attribute
                // order; "@id/x" becomes "@+id/x", so the id is declared at whatever use comes
                // first. Only android: attributes lose format, since app attributes still need it.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("\"@id/", "\"@+id/");
                // Files that need no change are not rewritten.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static Map<String, String> runAapt(List<Path> aars, Path rDir) throws Exception {
        Path symbols = target.resolve("rtxt");
        Files.createDirectories(symbols);
        // -m makes the package directories under -J, and --auto-add-overlay lets later -S
        // directories add resources the earlier ones lack. Of several -S directories the first
        // match wins, so the app's res, added first, takes precedence over an AAR's resource of
        // the same name.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--custom-package", appPackage, "--output-text-symbols", symbols.toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        for (Path aar : aars) if (Files.isDirectory(aar.resolve("res"))) cmd.addAll(List.of("-S", aar.resolve("res").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt's output goes to this process's console through inheritIO; a nonzero exit stops the
        // build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> r = new LinkedHashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            // Lines with fewer than four parts are dropped; "int id title <value>" becomes key "id
            // title" and value "int <value>".
            if (parts.length == 4) r.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        return r;
    }

    static void writeR(Path rDir, String pkg, Map<String, String> appR, Collection<String> names) throws IOException {
        // A package whose R.java is written by hand in the app's sources gets no generated one,
        // which would otherwise clash with it.
        if (Files.exists(base.resolve("src/main/java").resolve(pkg.replace('.', '/')).resolve("R.java"))) return;
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            String v = appR.get(key);
            // Names absent from the app's map are left out rather than given a value.
            if (v == null) continue;
            String[] k = key.split(" ");
            String[] tv = v.split(" ", 2);
            // TreeMap orders the nested classes by type name; each entry becomes a line such as
            // "public static final int title = <value>;".
            types.computeIfAbsent(k[0], t -> new StringBuilder())
                    .append("    public static final ").append(tv[0]).append(' ').append(k[1]).append(" = ")
                    .append(tv[1]).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> out.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
        out.append("}\n");
        Path f = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, out.toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Only the first package attribute counts; no match gives null, and main then skips that
        // AAR.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // kotlinx.android.synthetic.main.<layout>: one property per android:id, on Activity, Fragment and Dialog,
    // and on View in the .view subpackage, typed from the layout's view class.
    static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w.]*)(\\s[^>]*?)?/?>", Pattern.DOTALL);
    static final Pattern ID = Pattern.compile("android:id\\s*=\\s*\"@\\+?id/(\\w+)\"");
    static final Pattern INCLUDE = Pattern.compile("layout\\s*=\\s*\"@layout/(\\w+)\"");
    /**
     * The leading whitespace keeps prefixed attributes such as android:class from matching.
     */
    static final Pattern CLASS = Pattern.compile("\\sclass\\s*=\\s*\"([\\w.$]+)\"");
    /**
     * These tags live in android.view; other unqualified tags, except WebView, are taken from
     * android.widget.
     */
    static final Set<String> VIEW_PKG = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

    static void writeSynthetics() throws IOException {
        Path out = target.resolve("generated-sources/synthetic");
        deleteTree(out);
        Path layouts = base.resolve("src/main/res/layout");
        // With no layout directory the old output is still removed and nothing is written.
        if (!Files.isDirectory(layouts)) return;
        Set<String> used = new TreeSet<>();
        Matcher imports = Pattern.compile("import kotlinx\\.android\\.synthetic\\.main\\.(\\w+)").matcher("");
        // Scans the copied sources in target/src, so copySources must have run. An import of the
        // .view subpackage also yields the layout name, because \w stops at the dot.
        try (Stream<Path> s = Files.walk(target.resolve("src"))) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".kt"))::iterator)
                for (imports.reset(Files.readString(f)); imports.find(); ) used.add(imports.group(1));
        }
        Map<String, String> texts = new TreeMap<>();
        try (Stream<Path> s = Files.list(layouts)) {
            for (Path f : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".xml"))::iterator)
                texts.put(f.getFileName().toString().replaceAll("\\.xml$", ""), Files.readString(f));
        }
        // Only layouts the sources import get files, and a layout with no ids (including ones
        // reached through includes) gets none.
        for (String layout : used) {
            Map<String, String> ids = new LinkedHashMap<>();
            collectIds(layout, texts, ids, new HashSet<>());
            if (ids.isEmpty()) continue;
            StringBuilder main = new StringBuilder("@file:Suppress(\"unused\")\npackage kotlinx.android.synthetic.main." + layout + "\n\n");
            StringBuilder view = new StringBuilder("@file:Suppress(\"unused\")\npackage kotlinx.android.synthetic.main." + layout + ".view\n\n");
            ids.forEach((id, type) -> {
                // Every id resolves through the app package's R, whose values all generated R
                // classes share.
                String r = appPackage + ".R.id." + id;
                main.append("val android.app.Activity.`").append(id).append("`: ").append(type).append(" get() = findViewById(").append(r).append(")\n");
                // requireView throws when the fragment has no view, so this accessor only works
                // after the fragment's view is created.
                main.append("val androidx.fragment.app.Fragment.`").append(id).append("`: ").append(type).append(" get() = requireView().findViewById(").append(r).append(")\n");
                main.append("val android.app.Dialog.`").append(id).append("`: ").append(type).append(" get() = findViewById(").append(r).append(")\n");
                view.append("val android.view.View.`").append(id).append("`: ").append(type).append(" get() = findViewById(").append(r).append(")\n");
            });
            Path dir = out.resolve("kotlinx/android/synthetic/main/" + layout);
            Files.createDirectories(dir.resolve("view"));
            Files.writeString(dir.resolve(layout + ".kt"), main.toString());
            Files.writeString(dir.resolve("view/" + layout + ".kt"), view.toString());
        }
    }

    /**
     * Follows includes recursively; seen stops cycles and repeats, and a layout missing from
     * texts, such as one only an AAR defines, adds nothing.
     */
    static void collectIds(String layout, Map<String, String> texts, Map<String, String> ids, Set<String> seen) {
        String text = texts.get(layout);
        if (text == null || !seen.add(layout)) return;
        // Comments are removed first so views inside them are not picked up.
        text = text.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = TAG.matcher(text);
        while (m.find()) {
            // group(2) is null for a bare tag such as <LinearLayout>; closing tags never match TAG
            // because its first character must be a letter.
            String tag = m.group(1), attrs = m.group(2) == null ? "" : m.group(2);
            if (tag.equals("include")) {
                Matcher inc = INCLUDE.matcher(attrs);
                // The included layout's ids are collected before the include's own id. For
                // <include android:id="@+id/header" layout="@layout/bar"/>, bar's ids come first,
                // then header is typed as View.
                if (inc.find()) collectIds(inc.group(1), texts, ids, seen);
            }
            Matcher id = ID.matcher(attrs);
            // fragment and item tags are never given accessors, even when they carry an id.
            if (!id.find() || tag.equals("fragment") || tag.equals("item")) continue;
            String type;
            // Type examples: TextView gives android.widget.TextView, SurfaceView gives
            // android.view.SurfaceView, a dotted tag is used as written, and <view class="...">
            // takes its class attribute.
            if (tag.equals("include") || tag.equals("merge")) type = "android.view.View";
            else if (tag.equals("view")) { Matcher c = CLASS.matcher(attrs); type = c.find() ? c.group(1) : "android.view.View"; }
            else if (tag.contains(".")) type = tag;
            else if (VIEW_PKG.contains(tag)) type = "android.view." + tag;
            else if (tag.equals("WebView")) type = "android.webkit.WebView";
            else type = "android.widget." + tag;
            // The first occurrence of an id fixes its type; later duplicates are ignored.
            ids.putIfAbsent(id.group(1), type);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each directory is empty when
            // it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
