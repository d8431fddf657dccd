// Build-support program (run by Maven as a single-file Java source, classpath: jetifier-processor
// and its dependencies, copied to target/jetifier-tool): rewrites the AARs in a folder from the
// old support library (android.support.*, android.arch.*) to AndroidX in place, with the
// processor's default mapping config, as Gradle's android.enableJetifier did. Like Gradle, it
// leaves AndroidX's own libraries alone (manifest package androidx.* or
// com.google.android.material: they keep some android.support.v4 class names, e.g. the AIDL
// interfaces of androidx.core and androidx.media, which must not be renamed), and libraries that
// already reference AndroidX come out unchanged. A stamp per AAR (DIR/.jetified/NAME) skips AARs done before,
// so copy-dependencies (which keeps a newer copy) and this step do no work twice.
// usage: java -cp 'target/jetifier-tool/*' build-support/Jetify.java DIR
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Jetify {

    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        File stamps = new File(dir, ".jetified");
        File work = new File(stamps, "out");
        File[] aars = dir.listFiles((d, name) -> name.endsWith(".aar"));
        if (aars == null) {
            return;
        }
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (File aar : aars) {
            File stamp = new File(stamps, aar.getName());
            if (stamp.exists() && stamp.lastModified() >= aar.lastModified()) {
                continue;
            }
            String pkg = manifestPackage(aar);
            if (pkg.startsWith("androidx.") || pkg.startsWith("com.google.android.material")) {
                continue;
            }
            mappings.add(new FileMapping(aar, new File(work, aar.getName())));
        }
        if (mappings.isEmpty()) {
            return;
        }
        Files.createDirectories(work.toPath());

        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor4(config,
                false /* reversedMode */, false /* rewritingSupportLib */,
                true /* useFallbackIfTypeIsMissing */, false /* allowAmbiguousPackages */,
                false /* stripSignatures */, null /* dataBindingVersion */,
                TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        int modified = processor.transform2(mappings, true /* copyUnmodifiedLibsAlso */,
                true /* skipLibsWithAndroidXReferences */).getNumberOfLibsModified();

        for (FileMapping mapping : mappings) {
            File out = mapping.getTo();
            if (out.isFile()) {
                Files.move(out.toPath(), mapping.getFrom().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            File stamp = new File(stamps, mapping.getFrom().getName());
            Files.write(stamp.toPath(), new byte[0]);
            stamp.setLastModified(Math.max(System.currentTimeMillis(), mapping.getFrom().lastModified()));
        }
        System.out.println("jetifier: " + mappings.size() + " AAR(s) checked, " + modified + " rewritten to AndroidX");
    }

    private static String manifestPackage(File aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry entry = zip.getEntry("AndroidManifest.xml");
            if (entry == null) {
                return "";
            }
            String manifest = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]*)\"").matcher(manifest);
            return m.find() ? m.group(1) : "";
        }
    }
}
