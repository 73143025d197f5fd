/*
 * Expands placeholders in a fixed order: %actor% and %online% by plain replacement, then each
 * %random_a_b% with its own random number, then %var_x% from global variables and %pvar_x% from
 * the actor's per-player values in CicSavedData. Text with no '%' is returned at once, skipping
 * the player-list and saved-data lookups. Any %...% that matches none of these forms stays in the
 * output unchanged.
 */
package com.dalnerio.commincomm.neoforge;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Раскрывает плейсхолдеры в тексте функций: {@code %actor%}, {@code %online%},
 * {@code %random_a_b%}, {@code %var_name%} и {@code %pvar_name%}.
 */
public final class CicPlaceholderResolver {

    /**
     * Bounds may be negative and may come in either order; digits that do not fit in an int make
     * parseInt throw.
     */
    private static final Pattern RANDOM_PATTERN = Pattern.compile("%random_(-?\\d+)_(-?\\d+)%");
    /**
     * Names are limited to Latin letters, digits and '_', so a token like %var_a-b% is left as
     * typed.
     */
    private static final Pattern VAR_PATTERN = Pattern.compile("%var_([A-Za-z0-9_]+)%");
    private static final Pattern PVAR_PATTERN = Pattern.compile("%pvar_([A-Za-z0-9_]+)%");

    private CicPlaceholderResolver() {}

    public static String resolve(MinecraftServer server, String text, UUID actorUuid) {
        // A null text becomes an empty string, so callers never get null back.
        if (text == null) return "";
        if (text.indexOf('%') < 0) return text;

        ServerPlayer actor = actorUuid != null ? server.getPlayerList().getPlayer(actorUuid) : null;
        // "-" stands in when there is no actor UUID or the actor is offline.
        String actorName = actor != null ? actor.getGameProfile().getName() : "-";

        String result = text;
        result = result.replace("%actor%", actorName);
        // The count is taken when resolve runs, not when the text was written.
        result = result.replace("%online%", String.valueOf(server.getPlayerList().getPlayerCount()));

        result = replaceRandom(result);

        CicSavedData data = CicSavedData.get(server);
        result = replaceWithLookup(result, VAR_PATTERN, name -> data.getGlobalVar(name));
        result = replaceWithLookup(result, PVAR_PATTERN,
                name -> actorUuid != null ? data.getPlayerVar(name, actorUuid) : 0);

        return result;
    }

    private static String replaceRandom(String text) {
        Matcher m = RANDOM_PATTERN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int a = Integer.parseInt(m.group(1));
            int b = Integer.parseInt(m.group(2));
            int lo = Math.min(a, b);
            int hi = Math.max(a, b);
            // nextInt's upper bound is exclusive, hence hi + 1: %random_5_2% gives lo 2 and hi 5,
            // so nextInt(2, 6) returns a value from 2 to 5.
            int value = ThreadLocalRandom.current().nextInt(lo, hi + 1);
            // quoteReplacement stops '$' or '\' from being read as group references, keeping the
            // inserted value literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        // Copies the text after the last match; with no matches, this is the whole input.
        m.appendTail(sb);
        return sb.toString();
    }

    private static String replaceWithLookup(String text, Pattern pattern, IntLookup lookup) {
        Matcher m = pattern.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            int value = lookup.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private interface IntLookup {
        int get(String name);
    }
}
