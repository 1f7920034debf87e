/*
 * Turns the AARs on the main and test lists into class files and aapt input, then builds R sources
 * and a resource APK from the app's res plus each library's res. main runs every step in a fixed
 * order. It unpacks and collects the main AARs, copies the test-only jars, prepares a scratch copy
 * of the app res, runs aapt once, and then post-processes the generated sources. Unpacked AARs are
 * cached between runs, while the app res copy and the generated folder are rebuilt each run.
 * rewriteRes edits the unpacked res in place.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: unpacks the AAR dependencies (their classes into
 * the class output folder, their res for aapt), rewrites the res constructs Debian's aapt v1 cannot
 * read, strips the data-binding wrapper from the app's layouts, runs aapt to make R and the
 * resource APK that Robolectric loads, and trims each library's R to the names its AAR declares.
 *
 * Arguments: baseDir buildDir mainAarList testAarList
 */
public class PrepareAndroid {
    /**
     * Given to aapt as its -I include, so library and app res can refer to android: resources.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base, build;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        build = Paths.get(args[1]);
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        Path aars = build.resolve("aars");
        List<String> pkgs = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // Insertion order is kept so trimR visits packages in list order; each package maps to the
        // R.txt whose names its R keeps.
        Map<String, Path> rTxt = new LinkedHashMap<>();
        // A set, so a repeated entry is unpacked once and the test loop can skip AARs whose
        // classes already went to classes.
        Set<String> mainAars = new LinkedHashSet<>(readList(Paths.get(args[2])));
        for (String aar : mainAars) {
            Path dir = unpack(Paths.get(aar), aars);
            copyClasses(dir, classes);
            // the support-library AARs only lend their classes to the old libraries that call them
            if (aar.contains("/com/android/support/") || aar.contains("/android/arch/")) continue;
            Path res = dir.resolve("res");
            // A library without res files adds no -S dir, no package and no R.txt entry, so no R
            // is generated for it.
            if (!Files.isDirectory(res) || isEmpty(res)) continue;
            rewriteRes(res);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Each package is passed to --extra-packages once, even when two libraries declare the
            // same one.
            if (!pkgs.contains(pkg)) pkgs.add(pkg);
            resDirs.add(res);
            if (Files.exists(dir.resolve("R.txt"))) {
                Path prev = rTxt.get(pkg), cur = dir.resolve("R.txt");
                if (prev != null) {
                    // a package shared by several libraries keeps the names of all their R.txt files
                    List<String> all = new ArrayList<>(Files.readAllLines(prev));
                    all.addAll(Files.readAllLines(cur));
                    // The merged list is written as aars/<pkg>.R.txt; a third library with the
                    // same package reads this file as prev and appends again. Repeated lines do no
                    // harm because trimR keeps names in a set.
                    cur = aars.resolve(pkg + ".R.txt");
                    Files.write(cur, all);
                }
                rTxt.put(pkg, cur);
            }
        }
        for (String aar : readList(Paths.get(args[3]))) {
            // Test-only AARs give only their jars; their res is never passed to aapt.
            if (!mainAars.contains(aar)) copyClasses(unpack(Paths.get(aar), aars), testClasses);
        }
        Path appRes = build.resolve("res-app");
        // Cleared first so files removed from src/main/res do not linger in the copy.
        deleteTree(appRes);
        copyTree(base.resolve("src/main/res"), appRes);
        stripDataBinding(appRes.resolve("layout"));

        Path gen = build.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m makes package folders under -J. The app res is the first -S, and --auto-add-overlay
        // lets the later library dirs add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-A", base.resolve("src/main/assets").toString(), "-S", appRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // The colon-joined list makes aapt also write an R.java into each library package.
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R is trimmed; inheritIO puts aapt's messages
        // in the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        for (Map.Entry<String, Path> e : rTxt.entrySet()) trimR(gen, e.getKey(), e.getValue());
        for (Path r : files(gen)) Files.writeString(r, Files.readString(r).replaceAll("(?s)/\\*.*?\\*/", ""));
    }

    /**
     * A missing or blank file yields an empty list. Entries are split on the platform path
     * separator, and only .aar entries are kept, so plain jars on the same list are ignored.
     */
    static List<String> readList(Path f) throws IOException {
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        return s.isEmpty() ? List.of() : Arrays.stream(s.split(File.pathSeparator))
                .filter(x -> x.endsWith(".aar")).collect(Collectors.toList());
    }

    static Path unpack(Path aar, Path into) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(name);
        // .done is created only after unzip completes, so a run cut short leaves no marker and the
        // next run deletes and unpacks again.
        if (Files.exists(dir.resolve(".done"))) return dir;
        deleteTree(dir);
        unzip(aar, dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    /**
     * Extracts classes.jar and every jar under libs/ into one folder; a later jar overwrites
     * same-named entries.
     */
    static void copyClasses(Path dir, Path out) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path j : jars) unzip(j, out);
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Jar manifests and signature files are left out of the class output.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path t = out.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves out, such as ../x, is skipped.
                if (!t.startsWith(out)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package="..." in the raw text, so the attribute must use double quotes.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** The rewrites that let aapt v1 read newer library res; each is a no-op where absent. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        // Collected up front because the loop deletes some of these dirs.
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        for (Path d : dirs) {
            // A qualifier of v30 or more at the end of the name, such as values-v31 or layout-v30,
            // removes the whole dir.
            Matcher q = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
            if (q.find() && Integer.parseInt(q.group(1)) >= 30) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : files(d)) {
                if (!f.toString().endsWith(".xml")) continue;
                // Every macro is gathered from all values dirs before any file is rewritten,
                // because a reference may sit in any file.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path d : files(res)) {
            if (!d.toString().endsWith(".xml")) continue;
            String s = Files.readString(d), o = s;
            boolean values = d.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // The <id> shorthand becomes <item type="id">, in both the self-closing and
                // empty-body forms.
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Drops format from redeclared android: attrs, whichever side of name it appears
                // on.
                s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                s = s.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                // For example, <dimen name="w">50%</dimen> becomes an item of type dimen with
                // fraction format.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">(-?[0-9.]+%)</dimen>",
                        "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr format=\"float\" name=\"android_lStar\"/>");
                // Definitions are removed here; their values are inlined at each use below.
                s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            } else {
                // In layouts and other non-values files, each @id/ reference becomes @+id/, so the
                // id is created where it is used.
                s = s.replace("\"@id/", "\"@+id/");
            }
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // Plain text substitution: with macro m holding @string/x, "@macro/m" becomes
            // "@string/x".
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey(), e.getValue());
            if (!s.equals(o)) Files.writeString(d, s);
        }
    }

    /** aapt v1 knows no data binding: keep the one view root inside each layout's <layout> element. */
    static void stripDataBinding(Path layouts) throws IOException {
        if (!Files.isDirectory(layouts)) return;
        for (Path f : files(layouts)) {
            String s = Files.readString(f);
            // DOTALL with a greedy body spans from the first <layout ...> to the last </layout>.
            Matcher m = Pattern.compile("<layout([^>]*)>(.*)</layout>", Pattern.DOTALL).matcher(s);
            if (!m.find()) continue;
            String ns = m.group(1).trim(), body = m.group(2).replaceAll("(?s)<data>.*?</data>|<data\\s*/>", "").trim();
            // Drops leading comments so body starts at the root element's opening tag.
            body = body.replaceAll("^(?s)(<!--.*?-->\\s*)*", "");
            int end = body.indexOf('>'), sp = body.indexOf(' ');
            // For <FrameLayout a="b"> the insert point is the space after the tag name. For
            // <View/>, end=6 and index 5 is '/', so at=5. For <FrameLayout>, at=end.
            int at = (sp > 0 && sp < end) ? sp : (body.charAt(end - 1) == '/' ? end - 1 : end);
            StringBuilder add = new StringBuilder();
            Matcher x = Pattern.compile("xmlns:\\w+=\"[^\"]*\"").matcher(ns);
            while (x.find()) {
                // Each xmlns from <layout> is copied unless the root tag already declares that
                // prefix.
                if (!body.substring(0, end).contains(x.group().split("=")[0] + "=")) add.append(' ').append(x.group());
            }
            // Anything before <layout> is replaced by a fresh XML declaration.
            Files.writeString(f, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + body.substring(0, at) + add + body.substring(at));
        }
    }

    /** Keeps in a library's R.java only the names its R.txt lists (values stay aapt's). */
    static void trimR(Path gen, String pkg, Path rTxt) throws IOException {
        Path r = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        // No R.java exists when aapt generated nothing for this package.
        if (!Files.exists(r)) return;
        Set<String> keep = new HashSet<>();
        for (String line : Files.readAllLines(rTxt)) {
            // A line such as "int string app_name 0x7f0b0001" keeps "string.app_name"; lines with
            // fewer than three fields are ignored.
            String[] f = line.split(" ");
            if (f.length >= 3) keep.add(f[1] + "." + f[2]);
        }
        StringBuilder out = new StringBuilder();
        String type = null;
        Pattern cls = Pattern.compile("^\\s*public static final class (\\w+) \\{"),
                fld = Pattern.compile("^\\s*public static (final )?int(\\[\\])? (\\w+)\\s*=");
        List<String> lines = Files.readAllLines(r);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            Matcher c = cls.matcher(line), f = fld.matcher(line);
            // type follows the inner class the current field belongs to; a field before any inner
            // class is always kept.
            if (c.find()) type = c.group(1);
            // A field that is not listed is dropped together with its continuation lines up to the
            // one ending in ';', which covers multi-line int[] initializers.
            if (f.find() && type != null && !keep.contains(type + "." + f.group(3))) {
                while (!lines.get(i).trim().endsWith(";")) i++;
                continue;
            }
            out.append(line).append('\n');
        }
        Files.writeString(r, out.toString());
    }

    static List<Path> files(Path d) throws IOException {
        // Walks recursively and returns regular files only; directories are never listed.
        try (Stream<Path> s = Files.walk(d)) { return s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    }

    static boolean isEmpty(Path d) throws IOException { return files(d).isEmpty(); }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path f : files(from)) {
            // The path relative to from is recreated under to.
            Path t = to.resolve(from.relativize(f).toString());
            Files.createDirectories(t.getParent());
            Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order places children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
