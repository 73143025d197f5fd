package com.dalnerio.commincomm.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Reads both loaders' sources and en_us.json: every key the code passes has an entry whose
 * placeholder count equals the argument count of its calls, and the file holds nothing else.
 */
class CicLangFileTest {
    private static final Path SRC = Path.of("../src/main/java/com/dalnerio/commincomm");
    private static final Path LANG = Path.of("../src/main/resources/assets/commincomm/lang/en_us.json");
    private static final Pattern COMMENT_OR_STRING =
            Pattern.compile("\"[^\"\\\\\n]*+(?:\\\\.[^\"\\\\\n]*+)*+\"|'[^'\\\\]*+(?:\\\\.[^'\\\\]*+)*+'|//[^\n]*|/\\*[\\s\\S]*?\\*/");
    /** tr(..) in every loader class, Component.translatable, class_2561.method_43469/43471, Result.fail. */
    private static final Pattern CALL = Pattern.compile("\\b(?:tr|translatable|method_4346[39]|fail)\\(\\s*\"(commincomm\\.[^\"]+)\"");
    private static final Pattern LITERAL = Pattern.compile("\"(commincomm\\.[^\"]+)\"");
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Test
    void everyUsedKeyHasEnglishTextWithMatchingPlaceholders() throws IOException {
        Map<String, Set<Integer>> used = new TreeMap<>();
        Set<String> held = new TreeSet<>();
        for (String loader : List.of("fabric", "neoforge")) {
            try (Stream<Path> files = Files.walk(SRC.resolve(loader))) {
                for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                    String src = COMMENT_OR_STRING.matcher(Files.readString(file)).replaceAll(m ->
                            Matcher.quoteReplacement(m.group().startsWith("/") ? " " : m.group()));
                    Matcher call = CALL.matcher(src);
                    while (call.find()) used.computeIfAbsent(call.group(1), k -> new TreeSet<>()).add(argCount(src, call.end()));
                    Matcher literal = LITERAL.matcher(src);
                    while (literal.find()) held.add(literal.group(1));
                }
            }
        }
        // Keys held as data (CONDITION_LABEL_KEYS, openPageLimitEditor's titleKey) are passed on
        // as tr(key), with no arguments; so are the labels chosen by the condition kind's ordinal.
        held.forEach(key -> used.putIfAbsent(key, new TreeSet<>(Set.of(0))));
        for (CicConditionSpec.Kind kind : CicConditionSpec.Kind.values()) {
            used.computeIfAbsent("commincomm.gui.condition_kind." + kind.name().toLowerCase(Locale.ROOT), k -> new TreeSet<>()).add(0);
        }
        Map<String, String> lang = new Gson().fromJson(Files.readString(LANG), new TypeToken<Map<String, String>>() {}.getType());

        List<String> problems = new ArrayList<>();
        used.forEach((key, counts) -> {
            String text = lang.get(key);
            if (text == null) problems.add("missing: " + key);
            else if (!counts.equals(Set.of(placeholders(text)))) problems.add(key + ": calls pass " + counts + " args, text has " + placeholders(text));
        });
        lang.keySet().stream().filter(k -> !used.containsKey(k)).forEach(k -> problems.add("unused: " + k));
        assertEquals(List.of(), problems);
    }

    /** Top-level commas up to the call's closing parenthesis, starting right after the key literal. */
    private static int argCount(String src, int i) {
        int depth = 0, args = 0;
        for (; ; i++) {
            char c = src.charAt(i);
            if (c == '"' || c == '\'') { while (src.charAt(++i) != c) if (src.charAt(i) == '\\') i++; }
            else if ("([{".indexOf(c) >= 0) depth++;
            else if (")]}".indexOf(c) >= 0 && depth-- == 0) return args;
            else if (c == ',' && depth == 0) args++;
        }
    }

    /** Arguments a Minecraft translation reads: %s in sequence or %N$s; %% is a literal. */
    private static int placeholders(String text) {
        int max = 0, next = 0;
        Matcher m = FORMAT.matcher(text);
        while (m.find()) {
            if (m.group(2).equals("%")) continue;
            if (!m.group(2).equals("s")) return -1; // anything else makes the game show the raw key
            max = Math.max(max, m.group(1) != null ? Integer.parseInt(m.group(1)) : ++next);
        }
        return max;
    }
}
