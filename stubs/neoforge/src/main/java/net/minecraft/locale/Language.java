// Stand-in for Minecraft's Language (net.minecraft.locale.Language): the en_us translations, read from every
// assets/<namespace>/lang/en_us.json found on the classpath; a missing key translates to itself.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    private static Language load() {
        Language language = new Language();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> roots = (loader != null ? loader : Language.class.getClassLoader()).getResources("assets/");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(dir, 3)) {
                        for (Path f : files.filter(p -> LANG_FILE.matcher("assets/" + dir.relativize(p).toString().replace('\\', '/')).matches()).toList()) {
                            try (InputStream in = Files.newInputStream(f)) { language.read(in); }
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                        for (var e : file.stream().filter(e -> LANG_FILE.matcher(e.getName()).matches()).toList()) {
                            try (InputStream in = file.getInputStream(e)) { language.read(in); }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return language;
    }

    private void read(InputStream in) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            // Values are stored as written, whereas the game's loader rewrites %d and %f style
            // formats to %s; in this stub such an entry translates to its key.
            table.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
