/*
 * Keeps the client's saved configs as .cfg files in a CommInSave folder under the game directory.
 * write cleans the name, picks a free file name, creates the folder if needed and writes UTF-8
 * text. scan reads back up to 100 such files to send to the server, each small enough for one
 * import message. Both build their paths from saveDir, and every path that write uses goes through
 * resolveInDir, so it stays directly inside that folder.
 */
package com.dalnerio.commincomm.neoforge.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

public final class CicClientFileStore {
    /**
     * The limit counts files after the name sort and before the size checks, so oversized files
     * still take places among the first 100.
     */
    private static final int MAX_FILES = 100;
    /** A scanned file goes to the server in one import message, which carries up to 32000 characters. */
    private static final int MAX_FILE_CHARS = 32000;
    /** UTF-8 takes at most 3 bytes a character, so a larger file is skipped before it is read. */
    private static final int MAX_FILE_BYTES = MAX_FILE_CHARS * 3;

    private CicClientFileStore() {}

    public static Path saveDir() {
        Path gameDir = FMLPaths.GAMEDIR.get();
        return gameDir.resolve("CommInSave");
    }

    public static void ensureDir() throws IOException {
        Files.createDirectories(saveDir());
    }

    /**
     * Each run of characters that Windows forbids in file names becomes one underscore, so
     * "a//b:c" becomes "a_b_c". Null or blank input yields "unnamed", and the result is cut to 64
     * characters after the replacement.
     */
    public static String sanitize(String raw) {
        String cleaned = (raw == null ? "" : raw.trim()).replaceAll("[\\\\/:*?\"<>|]+", "_");
        if (cleaned.isBlank()) cleaned = "unnamed";
        if (cleaned.length() > 64) cleaned = cleaned.substring(0, 64);
        return cleaned;
    }

    public static Path write(String kind, String name, String content) throws IOException {
        ensureDir();
        String safeName = sanitize(name);
        Path dir = saveDir();
        Path target = resolveInDir(dir, safeName + "-" + kind + ".cfg");
        // Append a counter until the file name is free, never overwriting an existing save
        int n = 2;
        while (Files.exists(target)) {
            target = resolveInDir(dir, safeName + "-" + kind + n + ".cfg");
            n++;
        }
        Files.writeString(target, content, StandardCharsets.UTF_8);
        return target;
    }

    /**
     * The check requires the normalized file's parent to be exactly the save folder. A kind or
     * name that holds a separator or ".." therefore makes write throw rather than write elsewhere.
     */
    private static Path resolveInDir(Path dir, String fileName) throws IOException {
        Path base = dir.toAbsolutePath().normalize();
        Path target = base.resolve(fileName).normalize();
        if (!base.equals(target.getParent())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    public static List<ScannedFile> scan() {
        List<ScannedFile> result = new ArrayList<>();
        Path dir = saveDir();
        // A missing folder gives an empty list rather than an error.
        if (!Files.isDirectory(dir)) return result;

        try (Stream<Path> stream = Files.list(dir)) {
            List<Path> files = stream
                    .filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().toLowerCase().endsWith(".cfg"))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .limit(MAX_FILES)
                    .toList();

            for (Path file : files) {
                try {
                    // Files over 32000 characters, and files that fail to read, are skipped
                    // silently. The scan never throws.
                    if (Files.size(file) > MAX_FILE_BYTES) continue;
                    String content = Files.readString(file, StandardCharsets.UTF_8);
                    // The decoded length is checked as well, since the byte bound alone lets
                    // through files of up to 96000 bytes that hold more than 32000 characters.
                    if (content.length() > MAX_FILE_CHARS) continue;
                    result.add(new ScannedFile(file.getFileName().toString(), content));
                } catch (IOException ignored) {
                }
            }
        } catch (IOException ignored) {
        }

        return result;
    }

    public record ScannedFile(String fileName, String content) {}
}
