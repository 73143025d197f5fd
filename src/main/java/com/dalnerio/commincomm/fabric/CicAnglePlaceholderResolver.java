package com.dalnerio.commincomm.fabric;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4208;
import net.minecraft.server.MinecraftServer;

/**
 * Substitutes {@code <…>} placeholders at execution time.
 * Supports special tokens ({@code <RayLook>}, {@code <NearestPlayer>}, {@code <RandomPlayer>},
 * {@code <LookedAtEntity>}, {@code <Spawn>}, {@code <LastDeath>}) and plain online‑player names.
 * Tokens that are neither special nor a known player are left as they are.
 * Missing context (e.g. owner or named player offline) fails the whole command with a
 * translation key describing the problem.
 */
public final class CicAnglePlaceholderResolver {

    /**
     * Matches only the innermost brackets with no '<' or '>' inside. "<>" is never matched, and in
     * "a<b<c>" only "<c>" is.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("<([^<>]+)>");
    private static final double MAX_RAY_DISTANCE = 100.0;

    private CicAnglePlaceholderResolver() {}

    /**
     * Result of resolving a single command string.
     * Implicitly successful when {@link #failed()} is false.
     */
    public record Result(String text, String failureKey, Object[] failureArgs) {
        /**
         * Success is defined as a null key, so ok results carry text and failures carry a key plus
         * args.
         */
        public boolean failed() { return failureKey != null; }
        static Result ok(String text) { return new Result(text, null, null); }
        static Result fail(String key, Object... args) { return new Result(null, key, args); }
    }

    /**
     * Resolves all {@code <…>} tokens in {@code text}.
     * If any token fails, the entire command is considered unusable; the resolver
     * returns a failure result containing a translation key that describes the problem.
     */
    public static Result resolve(MinecraftServer server, String text, UUID ownerUuid) {
        // Null text resolves to an empty string and does not fail.
        if (text == null) return Result.ok("");
        if (text.indexOf('<') < 0) return Result.ok(text);

        Matcher m = TOKEN_PATTERN.matcher(text);
        StringBuilder sb = new StringBuilder();
        // Tokens are resolved left to right. The first failure discards everything already
        // substituted.
        while (m.find()) {
            Result single = resolveToken(server, m.group(1), ownerUuid);
            if (single.failed()) return single;                // abort whole command
            // quoteReplacement is needed because '$' or '\' in a resolved or passed-through token
            // would otherwise be read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(single.text()));
        }
        m.appendTail(sb);
        return Result.ok(sb.toString());
    }

    private static Result resolveToken(MinecraftServer server, String token, UUID ownerUuid) {
        // Locale.ROOT lowercasing makes the match case-insensitive in every locale. Special names
        // win over player names, so a player called "spawn" can't be addressed this way.
        return switch (token.toLowerCase(Locale.ROOT)) {
            case "raylook"        -> resolveRayLook(server, ownerUuid);
            case "nearestplayer"  -> resolveNearestPlayer(server, ownerUuid);
            case "randomplayer"   -> resolveRandomPlayer(server);
            case "lookedatentity" -> resolveLookedAtEntity(server, ownerUuid);
            case "spawn"          -> resolveSpawn(server);
            case "lastdeath"      -> resolveLastDeath(server, ownerUuid);
            default               -> resolvePlayerName(server, token);
        };
    }

    // ── Player name fallback ───────────────────────────────────────────────────

    private static Result resolvePlayerName(MinecraftServer server, String token) {
        class_3222 online = server.method_3760().method_14566(token);
        if (online != null) {
            // An online player becomes their coordinates with two decimals.
            return Result.ok(formatPos(online.method_19538()));
        }
        // If the name exists in the profile cache but is offline, token can't resolve.
        if (server.method_3793() != null
                && server.method_3793().method_14515(token).isPresent()) {
            // The name is known from the profile cache but the player is offline, so the whole
            // command fails instead of passing the token through.
            return Result.fail("commincomm.msg.placeholder_player_offline", token);
        }
        // Not a special token and not a known player — not a placeholder at all.
        // Let it pass through as a literal command argument.
        return Result.ok("<" + token + ">");
    }

    // ── RayLook ────────────────────────────────────────────────────────────────

    private static Result resolveRayLook(MinecraftServer server, UUID ownerUuid) {
        class_3222 owner = ownerUuid != null
                ? server.method_3760().method_14602(ownerUuid) : null;
        // A null UUID or an offline owner both fail here.
        if (owner == null)
            return Result.fail("commincomm.msg.placeholder_owner_offline", "RayLook");

        // The hit location is formatted directly.
        class_3965 hit = clipBlock(owner);
        return Result.ok(formatPos(hit.method_17784()));
    }

    private static class_3965 clipBlock(class_3222 owner) {
        // Casts from the owner's eye along the look vector, scaled to MAX_RAY_DISTANCE.
        class_243 eyePos = owner.method_5836(1.0F);
        class_243 endPos = eyePos.method_1019(
                owner.method_5828(1.0F).method_1021(MAX_RAY_DISTANCE));
        class_3959 ctx = new class_3959(
                eyePos, endPos,
                class_3959.class_3960.field_17558,   // COLLIDER — collision shapes only
                class_3959.class_242.field_1348,      // NONE for fluids
                owner);
        return owner.method_37908().method_17742(ctx);
    }

    // ── NearestPlayer ──────────────────────────────────────────────────────────

    private static Result resolveNearestPlayer(MinecraftServer server, UUID ownerUuid) {
        class_3222 owner = ownerUuid != null
                ? server.method_3760().method_14602(ownerUuid) : null;
        if (owner == null)
            return Result.fail("commincomm.msg.placeholder_owner_offline", "NearestPlayer");

        class_3222 nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        for (class_3222 candidate : server.method_3760().method_14571()) {
            // The owner is skipped, so the owner alone online gives a failure below.
            if (candidate == owner) continue;
            // Squared distance keeps the same ordering as true distance without a square root.
            double distSq = candidate.method_5858(owner);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = candidate;
            }
        }
        if (nearest == null)
            return Result.fail("commincomm.msg.placeholder_no_other_players", "NearestPlayer");

        return Result.ok(formatPos(nearest.method_19538()));
    }

    // ── RandomPlayer ───────────────────────────────────────────────────────────

    private static Result resolveRandomPlayer(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty())
            return Result.fail("commincomm.msg.placeholder_no_players_online", "RandomPlayer");

        // The owner can be picked too.
        class_3222 chosen = players.get(ThreadLocalRandom.current().nextInt(players.size()));
        return Result.ok(formatPos(chosen.method_19538()));
    }

    // ── LookedAtEntity ─────────────────────────────────────────────────────────

    private static Result resolveLookedAtEntity(MinecraftServer server, UUID ownerUuid) {
        class_3222 owner = ownerUuid != null
                ? server.method_3760().method_14602(ownerUuid) : null;
        if (owner == null)
            return Result.fail("commincomm.msg.placeholder_owner_offline", "LookedAtEntity");

        // First determine how far the block hit is
        class_3965 blockHit = clipBlock(owner);
        class_243 eyePos = owner.method_5836(1.0F);
        class_243 lookEnd = blockHit.method_17784();
        double reach = eyePos.method_1022(lookEnd);
        // The reach stops at the block hit, so entities behind a wall are ignored. A floor of 1.0
        // keeps the search box and the distance limit non-zero.
        if (reach < 1.0) reach = 1.0;

        class_243 look = owner.method_5828(1.0F);
        // The owner's box is stretched along the look vector by the reach, then grown by 1 on
        // every side.
        class_238 searchBox = owner.method_5829()
                .method_18804(look.method_1021(reach))
                .method_1014(1.0);

        // The squared reach is passed as the limit, matching the squared distance above.
        class_3966 entityHit = class_1675.method_18075(
                owner, eyePos, lookEnd, searchBox,
                e -> e != owner && e.method_5805() && !e.method_7325() && e.method_5863(),
                reach * reach);

        if (entityHit == null)
            return Result.fail("commincomm.msg.placeholder_no_entity_looked_at");

        // The result is a selector, not coordinates, so the token must sit where a target is
        // expected.
        return Result.ok(selectorForEntity(entityHit.method_17782()));
    }

    /** Builds a single-target NBT selector for the given entity instance. */
    private static String selectorForEntity(class_1297 entity) {
        UUID id = entity.method_5667();
        long msb = id.getMostSignificantBits();
        long lsb = id.getLeastSignificantBits();
        // The UUID is split into four signed 32-bit ints, high first. An msb of 0x0000000100000002
        // gives 1, 2, and a half of 0xFFFFFFFF gives -1.
        int[] parts = { (int)(msb >> 32), (int) msb, (int)(lsb >> 32), (int) lsb };
        return String.format(Locale.ROOT,
                "@e[limit=1,nbt={UUID:[I;%d,%d,%d,%d]}]",
                parts[0], parts[1], parts[2], parts[3]);
    }

    // ── Spawn ──────────────────────────────────────────────────────────────────

    private static Result resolveSpawn(MinecraftServer server) {
        class_2338 spawn = server.method_30002().method_43126();
        // Integers with no decimals, unlike formatPos.
        return Result.ok(spawn.method_10263() + " " + spawn.method_10264() + " " + spawn.method_10260());
    }

    // ── LastDeath ──────────────────────────────────────────────────────────────

    private static Result resolveLastDeath(MinecraftServer server, UUID ownerUuid) {
        class_3222 owner = ownerUuid != null
                ? server.method_3760().method_14602(ownerUuid) : null;
        if (owner == null)
            return Result.fail("commincomm.msg.placeholder_owner_offline", "LastDeath");

        Optional<class_4208> lastDeath = owner.method_43122();
        if (lastDeath.isEmpty())
            return Result.fail("commincomm.msg.placeholder_no_last_death");

        // Only the position is used and printed the same way as Spawn.
        class_2338 pos = lastDeath.get().comp_2208();
        return Result.ok(pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    // ── Formatting ─────────────────────────────────────────────────────────────

    private static String formatPos(class_243 pos) {
        // Locale.ROOT keeps '.' so commands parse the numbers. Always two decimals.
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", pos.field_1352, pos.field_1351, pos.field_1350);
    }

    // ── Failure reporting ──────────────────────────────────────────────────────

    /**
     * Sends a translated failure message to the owner player (if online),
     * or logs a warning if the owner is offline.
     */
    public static void reportFailure(MinecraftServer server, UUID ownerUuid, Result result) {
        class_3222 owner = ownerUuid != null
                ? server.method_3760().method_14602(ownerUuid) : null;
        // Only meaningful for a failed result, since an ok result has a null key.
        class_2561 message = class_2561.method_43469(result.failureKey(), result.failureArgs());

        if (owner != null) {
            owner.method_43496(message);
        } else {
            // An offline owner gets a server log warning instead of a chat message.
            CommInCommFabric.LOGGER.warn("[CommInComm] Command skipped ({}): {}",
                    result.failureKey(), message.getString());
        }
    }
}
