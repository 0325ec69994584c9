package in.elvalin.app;

import dalvik.system.DexFile;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Sugar ORM 1.3 finds its tables by listing the classes of the app's dex file. Under Robolectric
 * there is no dex, so DexFile.entries() fails; list the compiled main classes instead.
 */
@Implements(DexFile.class)
public class SugarDexFileShadow extends ShadowDexFile {
    @Implementation
    protected Enumeration<String> entries() throws Exception {
        URL marker = SugarDexFileShadow.class.getClassLoader().getResource("in/elvalin/app/R.class");
        Path root = Paths.get(marker.toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> s = Files.walk(root)) {
            List<String> names = s.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> root.relativize(p).toString())
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }
}
