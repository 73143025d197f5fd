package com.dalnerio.commincomm.neoforge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Checks for a newer released version of the mod on Modrinth.
 *
 * <p>The check runs once, on the first op login. If a newer version was found,
 * that op and every op logging in later are notified in chat.
 *
 * <p><b>Fail-silent:</b> if the request fails or times out, the check does
 * nothing at all.
 */
public class CicUpdateChecker {

    /**
     * The query filters by loader and game version, each given as a URL-encoded JSON array.
     */
    private static final String MODRINTH_VERSIONS_URL = "https://api.modrinth.com/v2/project/commincomm/version?loaders=%5B%22neoforge%22%5D&game_versions=%5B%221.21.1%22%5D";
    private static final String DOWNLOADS_PAGE_URL = "https://modrinth.com/mod/commincomm/versions";
    /**
     * The same 8 seconds bound the connect, the request, and the whole future.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(8);

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(TIMEOUT)
            .build();

    /** The check runs once, on the first op login. */
    private static volatile boolean checkStarted = false;

    /** Whether the check found a newer version (for later logins, no re-request). */
    private static volatile boolean updateAvailable = false;
    /**
     * Set before updateAvailable in handleResponse, so a login that reads updateAvailable as true
     * also sees this value.
     */
    private static volatile String latestVersion = null;

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null || !CicAccess.isOp(server, player)) return;

        if (checkStarted) {
            if (updateAvailable) notifyPlayer(server, player, latestVersion);
            return;
        }
        // Set before the request runs, so a check that fails, times out or has no known own
        // version is never retried while the class stays loaded.
        checkStarted = true;
        runCheck(server, player);
    }

    /** Runs the Modrinth request asynchronously; the result notifies on the server thread. */
    private static void runCheck(MinecraftServer server, ServerPlayer triggeringPlayer) {
        String currentVersion = currentModVersion();
        if (currentVersion == null) return; // own version unknown: no request

        HttpRequest request = HttpRequest.newBuilder(URI.create(MODRINTH_VERSIONS_URL))
                .header("User-Agent", "CommInComm-NeoForge/" + currentVersion + " (update-checker; +https://modrinth.com/mod/commincomm)")
                .timeout(TIMEOUT)
                .GET()
                .build();

        CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                // Past the deadline the future completes exceptionally and handleResponse isn't called.
                .orTimeout(TIMEOUT.toSeconds(), TimeUnit.SECONDS)
                .thenAccept(response -> handleResponse(server, triggeringPlayer, currentVersion, response))
                .exceptionally(ex -> {
                    // Silent on network/server errors: if we can't check, we do nothing.
                    return null;
                });
    }

    private static void handleResponse(MinecraftServer server, ServerPlayer triggeringPlayer,
                                       String currentVersion, HttpResponse<String> response) {
        // Any status other than 200 leaves updateAvailable false.
        if (response.statusCode() != 200) return;

        String newest = newestVersionNumber(response.body());
        if (newest == null) return;

        latestVersion = newest;
        updateAvailable = compareVersions(newest, currentVersion) > 0;
        if (!updateAvailable) return;

        // Back onto the server thread: finding the player and sending them a chat message must happen there.
        server.execute(() -> {
            // The player might have logged out in the meantime.
            if (server.getPlayerList().getPlayer(triggeringPlayer.getUUID()) == triggeringPlayer) {
                notifyPlayer(server, triggeringPlayer, newest);
            }
        });
    }

    private static void notifyPlayer(MinecraftServer server, ServerPlayer player, String newest) {
        String current = currentModVersion();
        // Shows "?" if the mod container no longer reports a version.
        Component text = Component.translatable("commincomm.msg.update_available", current == null ? "?" : current, newest);
        Component link = Component.literal(DOWNLOADS_PAGE_URL)
                .withStyle(style -> style
                        .withColor(ChatFormatting.AQUA)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, DOWNLOADS_PAGE_URL))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.translatable("commincomm.msg.update_available_hover"))));
        player.sendSystemMessage(text.copy().append(" ").append(link));
    }

    /**
     * Picks the highest {@code version_number} from the JSON array of
     * versions, compared semantically rather than by list position.
     */
    private static String newestVersionNumber(String responseBody) {
        JsonElement root = JsonParser.parseString(responseBody);
        if (!root.isJsonArray()) return null;

        JsonArray versions = root.getAsJsonArray();
        String best = null;
        for (JsonElement el : versions) {
            if (!el.isJsonObject() || !el.getAsJsonObject().has("version_number")) continue;
            // getAsString throws on a non-primitive value. That exception ends up in the silent
            // exceptionally handler.
            String candidate = el.getAsJsonObject().get("version_number").getAsString();
            if (best == null || compareVersions(candidate, best) > 0) best = candidate;
        }
        return best;
    }

    /**
     * Minimal version comparison: splits on {@code .}, {@code -} and {@code +},
     * and compares the parts as numbers ({@code 0.3.10 > 0.3.9}). Missing parts
     * count as 0. This isn't a general SemVer parser.
     */
    private static int compareVersions(String a, String b) {
        // Example: "1.2.0-beta.3" splits into [1,2,0,beta,3] and "beta" counts as 0. So it
        // compares as 1.2.0.0.3, which ranks above "1.2.0".
        String[] partsA = a.split("[.\\-+]");
        String[] partsB = b.split("[.\\-+]");
        int len = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < len; i++) {
            int va = i < partsA.length ? parseIntSafe(partsA[i]) : 0;
            int vb = i < partsB.length ? parseIntSafe(partsB[i]) : 0;
            if (va != vb) return Integer.compare(va, vb);
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        // Leading non-digits are dropped; anything that still isn't a number counts as 0.
        String digitsOnly = s.trim().replaceFirst("^[^0-9]*", "");
        try {
            return Integer.parseInt(digitsOnly);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String currentModVersion() {
        // Null when no container is registered under MODID.
        return ModList.get().getModContainerById(CommInCommMod.MODID)
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse(null);
    }
}
