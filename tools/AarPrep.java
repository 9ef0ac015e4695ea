// The build's Android step, run by exec-maven-plugin with the JDK's source launcher (see pom.xml):
// unpacks the AARs that copy-dependencies put in target/aar-files/{main,test}, puts their classes on
// the class path (target/classes, target/test-classes), eases their res/ for Debian's aapt (v1), links
// the app's res with every AAR's res into target/resources.apk, and writes the R classes and the
// test_config.properties that Robolectric reads.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Set once in main before any other method runs; target is always base/target, and every
     * output path is resolved from it.
     */
    static Path base, target;
    /**
     * Holds the key=value arguments; the keys read are basedir, manifest, framework, package,
     * aapt, aar.order and extra.packages.
     */
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // The key ends at the first '=', so a value may itself contain '='. An argument with
            // no '=' gives -1 here, and substring then throws.
            int i = a.indexOf('=');
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(opt.get("basedir")).toAbsolutePath();
        target = base.resolve("target");
        // Main AARs are unpacked first, so in the combined list every main AAR comes before every
        // test AAR; order() keeps that for AARs that aar.order does not name.
        List<Path> mainAars = unpack("main", target.resolve("classes"));
        List<Path> testAars = unpack("test", target.resolve("test-classes"));
        List<Path> all = new ArrayList<>(mainAars);
        all.addAll(testAars);
        link(order(all));
    }

    /** Extracts each AAR of a scope once, and its jars into the given classes folder. */
    static List<Path> unpack(String scope, Path classes) throws IOException {
        Path from = target.resolve("aar-files").resolve(scope);
        List<Path> out = new ArrayList<>();
        // A scope with no aar-files folder yields an empty list, and its classes folder is not
        // created.
        if (!Files.isDirectory(from)) return out;
        Files.createDirectories(classes);
        try (Stream<Path> s = Files.list(from)) {
            // Sorting by path keeps the AAR order, and so the -S order in link, the same from run
            // to run.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // For example, foo-1.2.0.aar unpacks into target/aar/main/foo-1.2.0.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = target.resolve("aar").resolve(scope).resolve(name);
                Path stamp = dir.resolve(".done");
                // The .done stamp is created only after the unzip, the res rewrite and the jar
                // copy all succeed, so a run that failed midway is redone. An AAR with a stamp is
                // skipped entirely, including its jar extraction.
                if (!Files.exists(stamp)) {
                    unzip(aar, dir);
                    Path res = dir.resolve("res");
                    if (Files.isDirectory(res)) sanitize(res);
                    List<Path> jars = new ArrayList<>();
                    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                    Path libs = dir.resolve("libs");
                    if (Files.isDirectory(libs)) try (Stream<Path> l = Files.list(libs)) {
                        l.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                    }
                    // Jars are copied with REPLACE_EXISTING, so when two jars hold the same class,
                    // the one copied last wins.
                    for (Path jar : jars) unzipClasses(jar, classes);
                    Files.createFile(stamp);
                }
                out.add(dir);
            }
        }
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path would leave dir, such as ../x, are skipped.
                if (!p.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries such as manifests and signature files are left out of the
                // shared classes folder.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path p = classes.resolve(e.getName()).normalize();
                if (!p.startsWith(classes)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The rewrites aapt v1 needs in AndroidX res. */
    static void sanitize(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String t = Files.readString(f, StandardCharsets.UTF_8), o = t;
            // Only files directly under a folder named values or values-qualifier get the values
            // rewrites. Every other XML file, such as layouts, gets the @id rewrite instead.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // format is removed from attr declarations that name an android: attribute. The
                // next pattern covers format written before the name rather than after it.
                t = t.replaceAll("(<attr[^>]*name=\"android:[^\"]+\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
                t = t.replaceAll("(<attr[^>]*?)\\s+format=\"[^\"]*\"([^>]*name=\"android:[^\"]+\")", "$1$2");
                // For example, <dimen name="w">50%</dimen> becomes <item name="w" type="dimen"
                // format="fraction">50%</item>.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>",
                        "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // Macro definitions are gathered and then stripped from this file. Only a
                // reference that is the whole text before a closing tag, such as >@macro/m</, is
                // replaced, and only with a macro defined in the same file.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*").matcher(t);
                Map<String, String> macros = new HashMap<>();
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = m.replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet())
                    t = t.replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
            } else {
                // Every @id reference becomes @+id, so the id is declared wherever it is used.
                t = t.replaceAll("\"@id/", "\"@+id/");
            }
            // Files are rewritten only when something changed.
            if (!t.equals(o)) Files.writeString(f, t, StandardCharsets.UTF_8);
        }
    }

    /** Dependents before their dependencies (the first -S wins), then the rest by name. */
    static List<Path> order(List<Path> aars) {
        // Each comma-separated key is a name prefix followed by '-'. For example, appcompat
        // matches both appcompat-1.2.0 and appcompat-resources-1.2.0, in list order.
        List<String> first = Arrays.asList(opt.getOrDefault("aar.order", "").split(","));
        List<Path> out = new ArrayList<>();
        for (String key : first) {
            if (key.isBlank()) continue;
            // The contains check keeps an AAR that matches several keys at its first place.
            for (Path p : aars) if (p.getFileName().toString().startsWith(key.trim() + "-") && !out.contains(p)) out.add(p);
        }
        // AARs that match no key keep their incoming order, which is main before test and sorted
        // within each scope.
        for (Path p : aars) if (!out.contains(p)) out.add(p);
        return out;
    }

    static void link(List<Path> aars) throws Exception {
        Path rDir = target.resolve("generated-sources").resolve("r");
        Path symbols = target.resolve("aar");
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // -m writes R.java into package folders under -J. --auto-add-overlay lets a later -S
        // folder add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(Arrays.asList(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors", "-M", opt.get("manifest"), "-I", opt.get("framework"),
                "--max-res-version", "29"));
        String extra = opt.getOrDefault("extra.packages", "");
        // The value is passed unchanged. libraryRs splits the same value on ':'.
        if (!extra.isBlank()) { cmd.add("--extra-packages"); cmd.add(extra); }
        Path appRes = base.resolve("src/main/res"), appAssets = base.resolve("src/main/assets");
        // The app's res is the first -S, so it comes ahead of every AAR's res.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : aars) {
            if (Files.isDirectory(a.resolve("res"))) { cmd.add("-S"); cmd.add(a.resolve("res").toString()); }
            if (Files.isDirectory(a.resolve("assets"))) { cmd.add("-A"); cmd.add(a.resolve("assets").toString()); }
        }
        Path apk = target.resolve("resources.apk");
        // --output-text-symbols writes R.txt into target/aar, and libraryRs reads it from there.
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before the library R classes and
        // test_config.properties are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        libraryRs(aars, symbols.resolve("R.txt"), rDir);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Robolectric reads these three keys. The apk path is absolute, and the manifest path is
        // resolved against basedir.
        Files.writeString(cfg, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve(opt.get("manifest")) + "\nandroid_custom_package=" + opt.get("package") + "\n");
    }

    /** An R class for each AAR's package, with that AAR's symbols and the ids of the linked table. */
    static void libraryRs(List<Path> aars, Path appRTxt, Path rDir) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            // An R.txt line reads type class name value. The limit of 4 keeps a styleable array
            // value such as { 0x7f010000, 0x7f010001 } whole in the last field. For example, int
            // id foo 0x7f0a0001 is stored as "id foo" → "int 0x7f0a0001".
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        // The app package and the extra packages already get R from aapt, so they are pre-marked.
        // Adding a package here also means that when two AARs share a package, only the first in
        // order gets an R.
        Set<String> done = new HashSet<>(Arrays.asList(opt.get("package")));
        done.addAll(Arrays.asList(opt.getOrDefault("extra.packages", "").split(":")));
        for (Path a : aars) {
            Path rTxt = a.resolve("R.txt"), man = a.resolve("AndroidManifest.xml");
            // An AAR without an R.txt or a manifest gets no R class.
            if (!Files.exists(rTxt) || !Files.exists(man)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            if (!m.find() || !done.add(m.group(1))) continue;
            String pkg = m.group(1);
            // TreeMap sorts the nested classes by type name. Fields inside each class keep the
            // line order of the AAR's R.txt.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                // Lines with fewer than three fields are skipped.
                if (f.length < 3) continue;
                String v = ids.get(f[1] + " " + f[2]);
                // Only symbols present in the linked table are emitted, and each takes the linked
                // table's type and value, not the AAR's own.
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                // Fields are public static but not final, such as public static int foo =
                // 0x7f0a0001;.
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static ").append(tv[0])
                        .append(' ').append(f[2]).append(" = ").append(tv[1]).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> e : types.entrySet())
                src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
            src.append("}\n");
            // The source goes under target/generated-sources/r in the package's folder, such as
            // androidx/appcompat/R.java.
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.toString());
        }
    }
}
