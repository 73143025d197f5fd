package com.dalnerio.commincomm.neoforge;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Подставляет угловые плейсхолдеры &lt;...&gt; в команду блока. Поддерживаемые токены:
 *
 * <ul>
 *   <li>&lt;RayLook&gt; — координаты точки, на которую смотрит владелец CmdBlock
 *       (block-pick до {@code MAX_RAY_DISTANCE} блоков).</li>
 *   <li>&lt;NearestPlayer&gt; — координаты ближайшего (по евклид-расстоянию)
 *       онлайн-игрока к владельцу; владелец исключается.</li>
 *   <li>&lt;RandomPlayer&gt; — координаты случайного онлайн-игрока
 *       (равная вероятность; для 1 игрока — он сам, для 0 — fail).</li>
 *   <li>&lt;LookedAtEntity&gt; — UUID-селектор {@code @e[limit=1,nbt={UUID:[I;a,b,c,d]}]}
 *       сущности, на которую смотрит владелец (raycast с дальностью до block-pick).
 *       Селектор гарантирует, что owner-based команды сработают на конкретную цель
 *       даже с дублирующимися кастомными именами.</li>
 *   <li>&lt;Spawn&gt; — координаты общей точки спавна overworld.</li>
 *   <li>&lt;LastDeath&gt; — координаты последней смерти владельца.</li>
 *   <li>&lt;имя&gt; — координаты онлайн-игрока с указанным именем.
 *       Офлайн-игрок → ошибка {@code placeholder_player_offline}.
 *       Никогда не онлайнивший → токен не разрешён и остаётся как есть
 *       (литеральные HTML-фрагменты типа {@code <html>} в командах не
 *       ломают блок).</li>
 * </ul>
 *
 * Для координат игроков и RayLook формат {@code "X.XX Y.YY Z.ZZ"}; для
 * Spawn и LastDeath — целые координаты блока; для
 * {@code <LookedAtEntity>} — Minecraft-селектор сущности.
 *
 * <p>Владелец-зависимые токены при {@code ownerUuid == null} или офлайн-владельце
 * дают {@link Result#fail(String, Object...)} — caller решает, как сообщить об этом.
 */
public final class CicAnglePlaceholderResolver {

    /**
     * Matches a bracketed run with no nested brackets. "<>" never matches, and in "<a<b>" only
     * "<b>" is a token.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("<([^<>]+)>");
    /** Дальность raycast для RayLook и LookedAtEntity. */
    private static final double MAX_RAY_DISTANCE = 100.0;

    private CicAnglePlaceholderResolver() {}

    /**
     * Результат резолвинга. Либо резолвнутая команда, либо ключ fail-сообщения
     * для владельца CmdBlock + args (см. {@link #failureKey}, {@link #failureArgs}).
     */
    public record Result(String text, String failureKey, Object[] failureArgs) {
        public boolean failed() { return failureKey != null; }
        static Result ok(String text) { return new Result(text, null, null); }
        static Result fail(String key, Object... args) { return new Result(null, key, args); }
    }

    public static Result resolve(MinecraftServer server, String text, UUID ownerUuid) {
        // A null command resolves to an empty string, not a failure.
        if (text == null) return Result.ok("");
        // Fast path: большинство команд вообще не содержат <...> — не аллоцируем Matcher
        // и StringBuilder, возвращаем исходную строку. Горячий путь repeat-тика.
        if (text.indexOf('<') < 0) return Result.ok(text);
        Matcher m = TOKEN_PATTERN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Result single = resolveToken(server, m.group(1), ownerUuid);
            // The first failing token aborts the whole command, so no partly substituted text is
            // returned.
            if (single.failed()) return single;
            // Resolved text is quoted because appendReplacement would otherwise treat '$' and '\'
            // in it as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(single.text()));
        }
        m.appendTail(sb);
        return Result.ok(sb.toString());
    }

    private static Result resolveToken(MinecraftServer server, String token, UUID ownerUuid) {
        // Built-in tokens match case-insensitively under ROOT so the locale cannot change the
        // letters. Player names keep their original case.
        return switch (token.toLowerCase(Locale.ROOT)) {
            case "raylook"         -> resolveRayLook(server, ownerUuid);
            case "nearestplayer"   -> resolveNearestPlayer(server, ownerUuid);
            case "randomplayer"    -> resolveRandomPlayer(server);
            case "lookedatentity"  -> resolveLookedAtEntity(server, ownerUuid);
            case "spawn"           -> resolveSpawn(server);
            case "lastdeath"       -> resolveLastDeath(server, ownerUuid);
            default                -> resolvePlayerName(server, token);
        };
    }

    /**
     * Любая кастомная строка трактуется как имя игрока.
     * Три состояния:
     * <ul>
     *   <li>Онлайн → координаты.</li>
     *   <li>Не онлайн, но известен в {@code GameProfileCache} → fail
     *       ({@code placeholder_player_offline}).</li>
     *   <li>Вообще не встречался на сервере → токен остаётся как есть
     *       в команде (защита от литеральных {@code <html>}).</li>
     * </ul>
     */
    private static Result resolvePlayerName(MinecraftServer server, String token) {
        ServerPlayer online = server.getPlayerList().getPlayerByName(token);
        if (online != null) return Result.ok(formatPos(online.position()));
        // Without a profile cache, every name that is not online is treated as unknown and left
        // literal.
        if (server.getProfileCache() != null && server.getProfileCache().get(token).isPresent()) {
            return Result.fail("commincomm.msg.placeholder_player_offline", token);
        }
        // The brackets are put back, so the command text stays exactly as written.
        return Result.ok("<" + token + ">");
    }

    private static Result resolveRayLook(MinecraftServer server, UUID ownerUuid) {
        ServerPlayer owner = ownerUuid != null ? server.getPlayerList().getPlayer(ownerUuid) : null;
        if (owner == null) return Result.fail("commincomm.msg.placeholder_owner_offline", "RayLook");
        BlockHitResult hit = clipBlock(owner);
        return Result.ok(formatPos(hit.getLocation()));
    }

    private static BlockHitResult clipBlock(ServerPlayer owner) {
        Vec3 eyePos = owner.getEyePosition(1.0f);
        Vec3 endPos = eyePos.add(owner.getViewVector(1.0f).scale(MAX_RAY_DISTANCE));
        // COLLIDER with Fluid.NONE lets the ray pass through water. A miss still yields the ray's
        // end point, so RayLook never fails once the owner is online.
        ClipContext ctx = new ClipContext(
                eyePos, endPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                owner);
        return owner.level().clip(ctx);
    }

    private static Result resolveNearestPlayer(MinecraftServer server, UUID ownerUuid) {
        ServerPlayer owner = ownerUuid != null ? server.getPlayerList().getPlayer(ownerUuid) : null;
        if (owner == null) return Result.fail("commincomm.msg.placeholder_owner_offline", "NearestPlayer");
        ServerPlayer nearest = null;
        // Squared distances give the same ordering without a square root. The dimension is not
        // checked, so players in other dimensions compete by raw coordinates.
        double nearestDistSq = Double.MAX_VALUE;
        for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
            // Identity comparison works because the owner was taken from this same player list.
            if (candidate == owner) continue;
            double distSq = candidate.distanceToSqr(owner);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = candidate;
            }
        }
        if (nearest == null) return Result.fail("commincomm.msg.placeholder_no_other_players", "NearestPlayer");
        return Result.ok(formatPos(nearest.position()));
    }

    private static Result resolveRandomPlayer(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // Needs no owner and does not exclude anyone, so the command's owner can be chosen.
        if (players.isEmpty()) return Result.fail("commincomm.msg.placeholder_no_players_online", "RandomPlayer");
        // ThreadLocalRandom вместо allocation-ного Random — сервер может дёргать резолвер каждый тик.
        ServerPlayer chosen = players.get(ThreadLocalRandom.current().nextInt(players.size()));
        return Result.ok(formatPos(chosen.position()));
    }

    private static Result resolveLookedAtEntity(MinecraftServer server, UUID ownerUuid) {
        ServerPlayer owner = ownerUuid != null ? server.getPlayerList().getPlayer(ownerUuid) : null;
        if (owner == null) return Result.fail("commincomm.msg.placeholder_owner_offline", "LookedAtEntity");

        BlockHitResult blockHit = clipBlock(owner);
        Vec3 eyePos = owner.getEyePosition(1.0f);
        Vec3 lookEnd = blockHit.getLocation();
        // The entity search ends at the block hit, so entities behind a wall are never picked.
        double reach = eyePos.distanceTo(lookEnd);
        // Floor for point-blank views: a block 0.3 away still gives a search reach of 1.0.
        if (reach < 1.0) reach = 1.0;

        Vec3 look = owner.getViewVector(1.0f);
        // The owner's box is swept along the view, then grown by 1 so hitboxes that only reach
        // into the path are found.
        AABB searchBox = owner.getBoundingBox().expandTowards(look.scale(reach)).inflate(1.0);
        // The last argument is squared because the distance test compares squared distances.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                owner, eyePos, lookEnd, searchBox,
                e -> e != owner && e.isAlive() && !e.isSpectator() && e.isPickable(),
                reach * reach);

        if (entityHit == null) return Result.fail("commincomm.msg.placeholder_no_entity_looked_at");
        return Result.ok(selectorForEntity(entityHit.getEntity()));
    }

    /** UUID-селектор: @e[limit=1,nbt={UUID:[I;a,b,c,d]}] — точное попадание в одну сущность. */
    private static String selectorForEntity(Entity entity) {
        UUID id = entity.getUUID();
        long msb = id.getMostSignificantBits();
        long lsb = id.getLeastSignificantBits();
        // The UUID is split high to low into four ints, the int-array form the UUID NBT tag uses.
        // For example, msb 0x0000000100000002 gives 1 and 2.
        int[] parts = { (int) (msb >> 32), (int) msb, (int) (lsb >> 32), (int) lsb };
        return String.format(Locale.ROOT, "@e[limit=1,nbt={UUID:[I;%d,%d,%d,%d]}]",
                parts[0], parts[1], parts[2], parts[3]);
    }

    private static Result resolveSpawn(MinecraftServer server) {
        // Always the overworld spawn, whatever the owner's dimension. Needs no owner.
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        return Result.ok(spawn.getX() + " " + spawn.getY() + " " + spawn.getZ());
    }

    private static Result resolveLastDeath(MinecraftServer server, UUID ownerUuid) {
        ServerPlayer owner = ownerUuid != null ? server.getPlayerList().getPlayer(ownerUuid) : null;
        if (owner == null) return Result.fail("commincomm.msg.placeholder_owner_offline", "LastDeath");
        Optional<GlobalPos> lastDeath = owner.getLastDeathLocation();
        // Empty when the owner has no recorded death.
        if (lastDeath.isEmpty()) return Result.fail("commincomm.msg.placeholder_no_last_death");
        // The dimension in the GlobalPos is dropped, and only coordinates are substituted.
        BlockPos pos = lastDeath.get().pos();
        return Result.ok(pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    private static String formatPos(Vec3 pos) {
        // ROOT keeps '.' as the decimal separator. A comma would split a coordinate into extra
        // arguments. 12.5 becomes "12.50".
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", pos.x, pos.y, pos.z);
    }

    /**
     * Доставляет fail-сообщение владельцу CmdBlock. Owner-offline — fallback
     * на серверный лог (warn).
     */
    public static void reportFailure(MinecraftServer server, UUID ownerUuid, Result result) {
        // Only meaningful for failed results, because failureKey is used as the translation key.
        ServerPlayer owner = ownerUuid != null ? server.getPlayerList().getPlayer(ownerUuid) : null;
        Component message = Component.translatable(result.failureKey(), result.failureArgs());
        if (owner != null) {
            owner.sendSystemMessage(message);
        } else {
            CommInCommMod.LOGGER.warn("[CommInComm] Command skipped ({}): {}",
                    result.failureKey(), message.getString());
        }
    }
}
