// Stand-in for Minecraft's Language (net.minecraft.class_2477): English translations read from every
// assets/minecraft/lang/en_us.json and assets/commincomm/lang/en_us.json on the classpath; formats %s, %1$s and %%
// with the arguments (texts rendered).
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2477 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static class_2477 instance;
    private final Map<String, String> entries = new HashMap<>();

    private class_2477() {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (String ns : new String[] {"minecraft", "commincomm"}) scan(loader.getResources("assets/" + ns + "/lang/en_us.json"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read language files", e);
        }
    }

    private void scan(Enumeration<URL> urls) throws Exception {
        while (urls.hasMoreElements()) {
            try (var reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            }
        }
    }

    public static synchronized class_2477 getInstance() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** The translation of {@code key} with its arguments filled in; a missing key renders as the key. */
    public String format(String key, Object[] args) {
        String pattern = entries.get(key);
        if (pattern == null) return key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        // Minecraft's TranslatableTextContent rejects a pattern that has an argument index past
        // the arguments, or a conversion other than s or %, and then shows the raw pattern. This
        // loop instead prints "null" for the missing argument and leaves other conversions as
        // plain text.
        while (m.find()) {
            String value;
            if (m.group(2).equals("%")) {
                value = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = args != null && index < args.length ? args[index] : null;
                value = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
