package com.dalnerio.commincomm.fabric;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Expands message templates at execution time.
 * Supported tokens:
 * %actor%           nick of the player currently acting ("-" if none)
 * %online%          current number of online players
 * %var_NAME%        global variable value
 * %pvar_NAME%       player variable value of the current actor (0 if there is no actor)
 * %random_A_B%      integer uniformly distributed in [min(A,B), max(A,B)] inclusive.
 *
 * Variable values come from CicSavedData; NAME consists of letters, digits and underscores.
 */
public final class CicPlaceholderResolver {

    private static final Pattern RANDOM_PATTERN = Pattern.compile("%random_(-?\\d+)_(-?\\d+)%");
    private static final Pattern VAR_PATTERN = Pattern.compile("%var_([A-Za-z0-9_]+)%");
    private static final Pattern PVAR_PATTERN = Pattern.compile("%pvar_([A-Za-z0-9_]+)%");

    private CicPlaceholderResolver() {}

    /** See class description. actorUuid may be null; a null text yields an empty string. */
    public static String resolve(MinecraftServer server, String text, UUID actorUuid) {
        if (text == null) return "";
        // Text without '%' cannot hold a token, so it is returned without any player or saved-data
        // lookup.
        if (text.indexOf('%') < 0) return text;
        class_3222 actor = actorUuid != null
                ? server.method_3760().method_14602(actorUuid)
                : null;
        String actorName = actor != null ? actor.method_7334().getName() : "-";
        // Steps run in sequence, and each later step also scans text inserted by earlier ones.
        String result = text.replace("%actor%", actorName);
        result = result.replace("%online%", String.valueOf(server.method_3760().method_14574()));
        // Random tokens are replaced before variable lookups; each token gets its own value.
        result = replaceRandom(result);
        CicSavedData data = CicSavedData.get(server);
        result = replaceWithLookup(result, VAR_PATTERN, data::getGlobalVar);
        result = replaceWithLookup(result, PVAR_PATTERN, name ->
                actorUuid != null ? data.getPlayerVar(name, actorUuid) : 0);
        return result;
    }

    /** %random_A_B% -> fresh uniform random value for each token. */
    private static String replaceRandom(String text) {
        Matcher m = RANDOM_PATTERN.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // A number outside int range makes parseInt throw NumberFormatException, and the whole
            // resolve call fails.
            int a = Integer.parseInt(m.group(1));
            int b = Integer.parseInt(m.group(2));
            int lo = Math.min(a, b);
            int hi = Math.max(a, b);
            // hi + 1 makes the bound inclusive; %random_5_2% gives lo 2 and hi 5, so nextInt(2, 6)
            // yields 2 to 5.
            int value = ThreadLocalRandom.current().nextInt(lo, hi + 1);
            // quoteReplacement keeps any '$' or '\' in the inserted text literal for
            // appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** %var_NAME% / %pvar_NAME%: substitutes the looked-up value for each token. */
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

    /**
     * Lookups return a primitive int, so a substituted value is always a number.
     */
    @FunctionalInterface
    private interface IntLookup {
        int get(String name);
    }
}
