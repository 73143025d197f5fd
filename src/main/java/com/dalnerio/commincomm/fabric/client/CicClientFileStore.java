package com.dalnerio.commincomm.fabric.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Manages the CommInSave/ directory on the player's local machine.
 * All file operations use java.nio.
 */
public final class CicClientFileStore {

    /**
     * One scan returns at most 100 files, and any file over 32,000 characters, the most an import
     * payload carries, is skipped. UTF-8 takes at most 3 bytes a character, so a file over
     * MAX_FILE_BYTES is skipped before it is read.
     */
    private static final int MAX_FILES      = 100;
    private static final int MAX_FILE_CHARS = 32_000;
    private static final int MAX_FILE_BYTES = MAX_FILE_CHARS * 3;

    private CicClientFileStore() {}

    // ---- Paths ----------------------------------------------------------------

    public static Path saveDir() {
        return FabricLoader.getInstance().getGameDir().resolve("CommInSave");
    }

    public static void ensureDir() throws IOException {
        Files.createDirectories(saveDir());
    }

    // ---- Filename helpers -----------------------------------------------------

    /** Replaces characters illegal in file names with '_'. */
    public static String sanitize(String raw) {
        // Null becomes empty. Each run of illegal characters collapses to a single '_', so "a//b"
        // becomes "a_b".
        String s = (raw == null ? "" : raw).trim()
                .replaceAll("[\\\\/:*?\"<>|]+", "_");
        // A name that is blank after trimming, such as null or "   ", falls back to a fixed name
        // so the file never starts with the dash.
        if (s.isBlank()) s = "unnamed";
        // This caps the name at 64 characters. The kind and counter suffixes are added afterwards
        // and are not counted.
        return s.length() > 64 ? s.substring(0, 64) : s;
    }

    // ---- Write ----------------------------------------------------------------

    /**
     * Saves {@code content} to CommInSave/{name}-{kind}.cfg.
     * If the filename already exists a numeric suffix is appended ({name}-{kind}2.cfg, etc.).
     *
     * @return the path of the file actually written
     */
    public static Path write(String kind, String name, String content) throws IOException {
        ensureDir();
        String safeName = sanitize(name);
        // Strip path separators and other illegal characters so the file stays inside CommInSave/
        String safeKind = String.valueOf(kind).replaceAll("[\\\\/:*?\"<>|]+", "_");
        Path dir        = saveDir();
        Path target     = dir.resolve(safeName + "-" + safeKind + ".cfg");
        // The suffix starts at 2 because the bare name counts as the first copy: "a-b.cfg", then
        // "a-b2.cfg", then "a-b3.cfg".
        int n = 2;
        while (Files.exists(target)) {
            target = dir.resolve(safeName + "-" + safeKind + n + ".cfg");
            n++;
        }
        // This runs only on a path the loop found not to exist, so an earlier save is not
        // overwritten.
        Files.writeString(target, content, StandardCharsets.UTF_8);
        return target;
    }

    // ---- Scan -----------------------------------------------------------------

    public record ScannedFile(String fileName, String content) {}

    /**
     * Lists up to {@value #MAX_FILES} .cfg files in CommInSave/, alphabetically,
     * skipping files longer than {@value #MAX_FILE_CHARS} characters.
     */
    public static List<ScannedFile> scan() {
        List<ScannedFile> result = new ArrayList<>();
        Path dir = saveDir();
        // A missing folder returns an empty list; scanning never creates it.
        if (!Files.isDirectory(dir)) return result;

        // If one file fails to read, only that file is skipped. If listing the folder fails, the
        // empty list is returned.
        try (Stream<Path> stream = Files.list(dir)) {
            // Sorting by name before the limit keeps the same 100 files from scan to scan. The
            // extension check ignores case.
            List<Path> files = stream
                    .filter(p -> Files.isRegularFile(p)
                            && p.getFileName().toString().toLowerCase().endsWith(".cfg"))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .limit(MAX_FILES)
                    .toList();

            for (Path file : files) {
                try {
                    // The size check runs after the limit, so fewer than 100 files can come back
                    // even when more exist.
                    if (Files.size(file) > MAX_FILE_BYTES) continue;
                    String content = Files.readString(file, StandardCharsets.UTF_8);
                    if (content.length() > MAX_FILE_CHARS) continue;
                    result.add(new ScannedFile(file.getFileName().toString(), content));
                } catch (IOException ignored) {}
            }
        } catch (IOException ignored) {}

        return result;
    }
}
