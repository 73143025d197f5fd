package com.dalnerio.commincomm.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Update checker. On the first operator join, asynchronously queries Modrinth for versions
 * of this mod and, if a newer version than the one currently installed is found, notifies
 * that operator and any operator joining afterwards.
 */
public class CicUpdateChecker {
    private static final String MODRINTH_VERSIONS_URL =
            "https://api.modrinth.com/v2/project/commincomm/version?loaders=%5B%22fabric%22%5D&game_versions=%5B%221.21.1%22%5D";
    private static final String DOWNLOADS_PAGE_URL = "https://modrinth.com/mod/commincomm/versions";
    private static final Duration TIMEOUT = Duration.ofSeconds(8);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT)
            .build();

    /**
     * Set on the server thread before the request starts, so only the first operator join ever
     * starts a check. It is never reset, even when the check fails.
     */
    private static volatile boolean checkStarted = false;
    /** True after a check found a newer version. */
    private static volatile boolean updateAvailable = false;
    /**
     * Written on the HTTP client's thread and read on the server thread, hence volatile.
     */
    private static volatile String latestVersion = null;

    public void onPlayerJoin(class_3244 handler, PacketSender sender, MinecraftServer server) {
        class_3222 player = handler.field_14140;
        // Only notify operators.
        if (!CicAccess.isOp(server, player)) {
            return;
        }
        if (checkStarted) {
            // Already checked; just show the result if we already know there is an update.
            if (updateAvailable) {
                notifyPlayer(server, player, latestVersion);
            }
            return;
        }
        checkStarted = true;
        runCheck(server, player);
    }

    private static void runCheck(MinecraftServer server, class_3222 triggeringPlayer) {
        String currentVersion = currentModVersion();
        if (currentVersion == null) {
            // Cannot determine our own version; do nothing to avoid false alerts.
            return;
        }

        HttpRequest request = HttpRequest.newBuilder(URI.create(MODRINTH_VERSIONS_URL))
                .header("User-Agent", "CommInComm-Fabric/" + currentVersion + " (update-checker; +https://modrinth.com/mod/commincomm)")
                .timeout(TIMEOUT)
                .GET()
                .build();

        // orTimeout bounds the whole exchange, body included. Any failure is swallowed by
        // exceptionally with no message, including a timeout or an exception thrown in
        // handleResponse, such as on malformed JSON.
        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .orTimeout(TIMEOUT.toSeconds(), TimeUnit.SECONDS)
                .thenAccept(response -> handleResponse(server, triggeringPlayer, currentVersion, response))
                .exceptionally(ex -> null);
    }

    private static void handleResponse(MinecraftServer server, class_3222 triggeringPlayer,
                                       String currentVersion, HttpResponse<String> response) {
        if (response.statusCode() != 200) {
            return;
        }
        String newest = newestVersionNumber(response.body());
        if (newest == null) {
            return;
        }
        // Written before updateAvailable. With both volatile, a join that reads updateAvailable as
        // true also sees this version.
        latestVersion = newest;
        updateAvailable = compareVersions(newest, currentVersion) > 0;
        if (!updateAvailable) {
            return;
        }
        // Notify on the server thread.
        server.execute(() -> {
            // Only notify a player who is still connected.
            if (server.method_3760().method_14602(triggeringPlayer.method_5667()) == triggeringPlayer) {
                notifyPlayer(server, triggeringPlayer, newest);
            }
        });
    }

    private static void notifyPlayer(MinecraftServer server, class_3222 player, String newest) {
        // Looks up the installed version again and shows "?" if it cannot be found.
        String current = currentModVersion();
        class_2561 text = class_2561.method_43469("commincomm.msg.update_available",
                current == null ? "?" : current, newest);
        // Append a clickable link to the downloads page.
        class_2561 link = class_2561.method_43470(DOWNLOADS_PAGE_URL)
                .method_27694(style -> style
                        .method_10977(class_124.field_1075)
                        .method_30938(true)
                        .method_10958(new class_2558(class_2558.class_2559.field_11749, DOWNLOADS_PAGE_URL))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43471("commincomm.msg.update_available_hover"))));
        player.method_43496(text.method_27661().method_27693(" ").method_10852(link));
    }

    /**
     * Picks the numerically highest {@code version_number} from a Modrinth v2 versions array.
     */
    private static String newestVersionNumber(String responseBody) {
        JsonElement root = JsonParser.parseString(responseBody);
        if (!root.isJsonArray()) {
            return null;
        }
        JsonArray versions = root.getAsJsonArray();
        String best = null;
        for (JsonElement el : versions) {
            // Elements without version_number are skipped. If none has one, null is returned and
            // no notice is sent.
            if (!el.isJsonObject() || !el.getAsJsonObject().has("version_number")) {
                continue;
            }
            String candidate = el.getAsJsonObject().get("version_number").getAsString();
            // Compared by numeric segments, so "1.10.0" beats "1.9.0" where a plain string compare
            // would not.
            if (best == null || compareVersions(candidate, best) > 0) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Compares two version strings segment by segment, splitting on '.', '-' and '+'.
     * Returns positive if {@code a} is newer than {@code b}, negative if older, 0 if equal.
     */
    private static int compareVersions(String a, String b) {
        // Segments missing from the shorter string count as 0, so "1.2" equals "1.2.0". A suffix
        // like "beta" also counts as 0, so "1.3.0-beta" equals "1.3.0".
        String[] partsA = a.split("[.\\-+]");
        String[] partsB = b.split("[.\\-+]");
        int len = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < len; i++) {
            int va = i < partsA.length ? parseIntSafe(partsA[i]) : 0;
            int vb = i < partsB.length ? parseIntSafe(partsB[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        // Strips only leading non-digits: "v2" gives 2 and "rc1" gives 1. "2a" or a value beyond
        // int range fails to parse and gives 0.
        String digitsOnly = s.trim().replaceFirst("^[^0-9]*", "");
        try {
            return Integer.parseInt(digitsOnly);
        } catch (NumberFormatException e) {
            // Non-numeric segments rank as 0.
            return 0;
        }
    }

    private static String currentModVersion() {
        // Null when no container is registered under MODID, and then no check runs.
        return FabricLoader.getInstance().getModContainer(CommInCommFabric.MODID)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse(null);
    }
}
