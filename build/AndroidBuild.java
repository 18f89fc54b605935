// Build step run by pom.xml (java source launcher) in generate-sources: the part of the Android
// build that Maven has no plugin for. Unpacks the AARs, compiles the app's and the libraries'
// resources with Debian's aapt into R classes and a resource apk, and writes the file through
// which Robolectric finds them. Arguments: the project folder and its target folder.
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AndroidBuild {
    static final String APP_PACKAGE = "com.fendefen.formation";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    // Packages whose R.java the first commit ships with fixed ids (pinned in res/values/public.xml).
    static final Set<String> SHIPPED_R = Set.of(APP_PACKAGE, "androidx.cardview", "com.google.android.gms.maps");

    public static void main(String[] args) throws Exception {
        Path project = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aars = target.resolve("aars");
        List<Path> libraries = unpack(target.resolve("aar-files"), aars, target.resolve("classes"));
        unpack(target.resolve("test-aar-files"), target.resolve("test-aars"), target.resolve("test-classes"));

        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path generated = target.resolve("generated-sources/aapt");
        Path aaptOut = target.resolve("aapt");
        deleteTree(generated);
        Files.createDirectories(generated);
        Files.createDirectories(aaptOut);
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", project.resolve("src/main/res").toString()));
        for (Path library : libraries) {
            if (Files.isDirectory(library.resolve("res"))) {
                command.add("-S");
                command.add(library.resolve("res").toString());
            }
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            command.add("-A");
            command.add(assets.toString());
        }
        Path apk = aaptOut.resolve("resources.ap_");
        command.addAll(List.of("-I", FRAMEWORK, "-J", generated.toString(),
                "--output-text-symbols", aaptOut.toString(), "-F", apk.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Map<String, String> merged = readSymbols(aaptOut.resolve("R.txt"));
        Map<String, Map<String, String>> libraryNames = new TreeMap<>();
        for (Path library : libraries) {
            Path symbols = library.resolve("R.txt");
            String pkg = packageOf(library.resolve("AndroidManifest.xml"));
            if (pkg == null || SHIPPED_R.contains(pkg) || !Files.exists(symbols)) {
                continue;
            }
            Map<String, String> names = libraryNames.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String key : readSymbols(symbols).keySet()) {
                if (merged.containsKey(key)) {
                    names.put(key, merged.get(key));
                }
            }
        }
        for (Map.Entry<String, Map<String, String>> entry : libraryNames.entrySet()) {
            writeR(generated, entry.getKey(), entry.getValue());
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // Unpacks each AAR's manifest, R.txt and res/ into its own folder (with the three changes
    // that aapt1 needs) and its classes into the given class folder.
    static List<Path> unpack(Path aarFiles, Path into, Path classes) throws IOException {
        List<Path> libraries = new ArrayList<>();
        if (!Files.isDirectory(aarFiles)) {
            return libraries;
        }
        deleteTree(into);
        List<Path> files;
        try (Stream<Path> list = Files.list(aarFiles)) {
            files = list.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path folder = into.resolve(name);
            libraries.add(folder);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String path = entry.getName();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (path.equals("classes.jar") || path.startsWith("libs/") && path.endsWith(".jar")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            extractJar(in, classes);
                        }
                    } else if (path.startsWith("res/") || path.equals("AndroidManifest.xml") || path.equals("R.txt")) {
                        Path out = folder.resolve(path);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(entry)) {
                            byte[] data = in.readAllBytes();
                            if (path.startsWith("res/") && path.endsWith(".xml")) {
                                data = normalise(path, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            }
                            Files.write(out, data);
                        }
                    }
                }
            }
        }
        return libraries;
    }

    static String normalise(String path, String xml) {
        if (path.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
        } else if (path.startsWith("res/layout")) {
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void extractJar(InputStream jar, Path classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.write(out, zip.readAllBytes());
        }
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // R.txt lines: "<javatype> <class> <name> <value>", keyed here by "<javatype> <class> <name>".
    static Map<String, String> readSymbols(Path file) throws IOException {
        Map<String, String> symbols = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4) {
                symbols.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
            }
        }
        return symbols;
    }

    static void writeR(Path generated, String pkg, Map<String, String> names) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (Map.Entry<String, String> entry : names.entrySet()) {
            String[] key = entry.getKey().split(" ");
            String value = entry.getValue();
            if (key[0].equals("int[]")) {
                value = "new int[] " + value;
            }
            classes.computeIfAbsent(key[1], k -> new StringBuilder())
                    .append("        public static ").append(key[0]).append(' ').append(key[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> entry : classes.entrySet()) {
            java.append("    public static final class ").append(entry.getKey()).append(" {\n")
                    .append(entry.getValue()).append("    }\n");
        }
        java.append("}\n");
        Path file = generated.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java);
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : walk.sorted(java.util.Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
