/*
 * Runs each group's function list as a small state machine, keyed by group name in the static
 * RUNTIME map. start resets the state and calls advanceUntilBlocked, which runs functions in order
 * until a timer, an unmet condition or a spent per-tick command budget parks the group.
 * onServerTick resumes budget and timer waits every tick and rechecks polled conditions every
 * CicTicks.PER_SECOND ticks. trySignalCondition resumes event conditions reported by
 * CicConditionWatcher. The runtime map and start times are static and shared, while pollCounter
 * belongs to the instance whose onServerTick is called.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandFunction;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;
import com.dalnerio.commincomm.core.CicMessageFunction;
import com.dalnerio.commincomm.core.CicPlayerVariableFunction;
import com.dalnerio.commincomm.core.CicRandomCommandFunction;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicTimerFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Движок выполнения групповых команд (ГВМ).
 */
public class CicGroupEngine {
    /**
     * Entries are created lazily by runtimeFor and nothing in this class removes them; a group
     * deleted from saved data is stopped by onServerTick only while it waits on budget or a timer.
     */
    private static final Map<String, CicGroupRuntime> RUNTIME = new LinkedHashMap<>();
    /** Время последнего запуска каждой ГВМ — для кулдауна перезапуска (System.currentTimeMillis). */
    private static final Map<String, Long> GROUP_LAST_START = new LinkedHashMap<>();
    /** Счётчик тиков для опроса polled-условий раз в 20 тиков. */
    private int pollCounter = 0;

    public static CicGroupRuntime runtimeFor(String groupName) {
        // Also used by read-only queries such as isRunning, so asking about an unknown name
        // creates an idle entry.
        return RUNTIME.computeIfAbsent(groupName, k -> new CicGroupRuntime());
    }

    /**
     * Попытаться запустить выполнение группы сначала. Уважает кулдаун перезапуска
     * ГВМ (если задан) — возвращает false, если кулдаун ещё не вышел (запуск
     * не состоялся).
     */
    public static boolean start(MinecraftServer server, CicGroup group, UUID actorUuid) {
        if (!canStart(group)) return false;
        // A start time is recorded only when the cooldown is positive, so a group with no cooldown
        // never gets a GROUP_LAST_START entry.
        if (group.getGroupCooldownSeconds() > 0) {
            GROUP_LAST_START.put(group.getName(), System.currentTimeMillis());
        }
        CicGroupRuntime state = runtimeFor(group.getName());
        // Every wait flag is cleared, so starting a group that is already running begins again at
        // function 0 and abandons any pending timer or condition.
        state.running = true;
        state.currentIndex = 0;
        state.ticksRemaining = 0;
        state.waitingOnTimer = false;
        state.waitingOnCondition = false;
        state.waitingCondition = null;
        state.waitingOnBudget = false;
        // resolveCondition may later replace this actor with the player who satisfied a condition.
        state.actorUuid = actorUuid;
        // This can run the whole list synchronously; true is still returned even if the group has
        // already finished.
        advanceUntilBlocked(server, group, state);
        return true;
    }

    /** Можно ли стартовать: кулдаун перезапуска либо не задан, либо уже прошёл с последнего старта. */
    private static boolean canStart(CicGroup group) {
        if (group.getGroupCooldownSeconds() <= 0) return true;
        Long last = GROUP_LAST_START.get(group.getName());
        // Example: a 5 s cooldown with the last start at 10000 ms is refused at 14999 ms (gap 4999
        // < 5000) and allowed at 15000 ms; multiplying by 1000L keeps the product in long.
        return last == null || System.currentTimeMillis() - last >= group.getGroupCooldownSeconds() * 1000L;
    }

    public static void stop(CicGroup group) {
        // Resets the same fields as start except actorUuid, which stays until the next start.
        CicGroupRuntime state = runtimeFor(group.getName());
        state.running = false;
        state.currentIndex = 0;
        state.ticksRemaining = 0;
        state.waitingOnTimer = false;
        state.waitingOnCondition = false;
        state.waitingCondition = null;
        state.waitingOnBudget = false;
    }

    public static boolean isRunning(String groupName) {
        return runtimeFor(groupName).running;
    }

    // ----- Условия -----

    /**
     * Попытаться сработать событием-условием. Если какая-либо выполняющаяся ГВМ
     * ждёт ровно такое условие — продолжает её выполнение дальше.
     * Вызывается слушателями событий ({@link CicConditionWatcher}).
     */
    public static void trySignalCondition(MinecraftServer server, CicConditionSpec.Kind kind,
                                          String targetId, boolean hasCoordinate,
                                          int x, int y, int z, UUID actorUuid) {
        // Iterates the saved groups rather than RUNTIME, and every group waiting for a matching
        // event is resumed by this one signal.
        CicSavedData data = CicSavedData.get(server);
        for (CicGroup group : data.getGroups().values()) {
            CicGroupRuntime state = runtimeFor(group.getName());
            if (!state.running || !state.waitingOnCondition || state.waitingCondition == null) continue;
            CicConditionSpec spec = state.waitingCondition;
            if (spec.getKind() != kind) continue;
            if (!matchesTarget(spec, targetId)) continue;
            // A spec with a coordinate needs the event to carry one with all three components
            // equal; a spec without one accepts events either way.
            if (spec.isHasCoordinate() && (!hasCoordinate
                    || spec.getX() != x || spec.getY() != y || spec.getZ() != z)) continue;
            resolveCondition(server, group, actorUuid);
        }
    }

    /**
     * Раз в ~секунду (см. {@link #onServerTick}) перепроверяет polled-условия
     * (онлайн, переменные, предмет в руке, блок под ногами) у всех ждущих групп —
     * эти не сигналятся извне, только локальным опросом состояния.
     */
    public static void recheckPolledConditions(MinecraftServer server) {
        CicSavedData data = CicSavedData.get(server);
        for (CicGroup group : data.getGroups().values()) {
            CicGroupRuntime state = runtimeFor(group.getName());
            if (!state.running || !state.waitingOnCondition || state.waitingCondition == null) continue;
            // Event kinds are skipped here even while waiting, so only trySignalCondition can
            // resume them.
            if (isPolledCondition(state.waitingCondition.getKind())
                    && evaluatePolledCondition(server, state.waitingCondition, state.actorUuid)) {
                resolveCondition(server, group, state.actorUuid);
            }
        }
    }

    /** Условие выполнено — продолжить выполнение группы со следующей функции. */
    public static void resolveCondition(MinecraftServer server, CicGroup group, UUID actorUuid) {
        CicGroupRuntime state = runtimeFor(group.getName());
        // Ignores groups that were stopped or are not parked on a condition, so a late or
        // duplicate signal does nothing.
        if (!state.running || !state.waitingOnCondition) return;
        state.waitingOnCondition = false;
        state.waitingCondition = null;
        if (actorUuid != null) state.actorUuid = actorUuid;
        // Steps past the condition function itself before continuing.
        state.currentIndex++;
        advanceUntilBlocked(server, group, state);
    }

    private static boolean matchesTarget(CicConditionSpec spec, String actualTargetId) {
        String want = spec.getTargetId();
        // Null, blank or "any" in any case is a wildcard; otherwise matching ignores case, so
        // "minecraft:Stone" matches "minecraft:stone".
        if (want == null || want.isBlank() || want.equalsIgnoreCase("any")) return true;
        return actualTargetId != null && want.equalsIgnoreCase(actualTargetId);
    }

    private static boolean isPolledCondition(CicConditionSpec.Kind kind) {
        return kind == CicConditionSpec.Kind.ONLINE_AT_LEAST
                || kind == CicConditionSpec.Kind.VAR_COMPARE
                || kind == CicConditionSpec.Kind.PVAR_COMPARE
                || kind == CicConditionSpec.Kind.HOLDING_ITEM
                || kind == CicConditionSpec.Kind.STANDING_ON_BLOCK;
    }

    private static boolean evaluatePolledCondition(MinecraftServer server, CicConditionSpec spec, UUID actorUuid) {
        CicSavedData data = CicSavedData.get(server);
        switch (spec.getKind()) {
            case ONLINE_AT_LEAST: {
                // Compared with >= whatever the spec's comparator is.
                return server.method_3760().method_14574() >= spec.getThreshold();
            }
            case VAR_COMPARE: {
                // The target id names the global variable.
                return compare(data.getGlobalVar(spec.getTargetId()), spec.getComparator(), spec.getThreshold());
            }
            case PVAR_COMPARE: {
                // Per-player variables, held items and the block underfoot all need an actor;
                // without one the condition stays false and the group keeps waiting.
                if (actorUuid == null) return false;
                return compare(data.getPlayerVar(spec.getTargetId(), actorUuid), spec.getComparator(), spec.getThreshold());
            }
            case HOLDING_ITEM: {
                if (actorUuid == null) return false;
                class_3222 actor = server.method_3760().method_14602(actorUuid);
                // A UUID that method_14602 does not find makes the condition false until a later
                // check finds the player.
                if (actor == null) return false;
                String want = spec.getTargetId();
                boolean any = want == null || want.isBlank() || want.equalsIgnoreCase("any");
                if (any) {
                    // For a wildcard target, a non-empty stack in either hand is enough.
                    return !actor.method_6047().method_7960() || !actor.method_6079().method_7960();
                }
                String mainHand = class_7923.field_41178.method_10221(actor.method_6047().method_7909()).toString();
                String offHand = class_7923.field_41178.method_10221(actor.method_6079().method_7909()).toString();
                return want.equalsIgnoreCase(mainHand) || want.equalsIgnoreCase(offHand);
            }
            case STANDING_ON_BLOCK: {
                if (actorUuid == null) return false;
                class_3222 actor = server.method_3760().method_14602(actorUuid);
                if (actor == null) return false;
                // блок строго под ногами — без вертикального сканирования
                class_2338 below = actor.method_24515().method_10074();
                String blockId = class_7923.field_41175.method_10221(actor.method_37908().method_8320(below).method_26204()).toString();
                String want = spec.getTargetId();
                return want == null || want.isBlank() || want.equalsIgnoreCase("any") || want.equalsIgnoreCase(blockId);
            }
            default:
                return false;
        }
    }

    /**
     * Example: actual 7 against threshold 5 gives true for GTE, false for EQ and false for LTE.
     */
    private static boolean compare(int actual, CicConditionSpec.Comparator comparator, int threshold) {
        return switch (comparator) {
            case GTE -> actual >= threshold;
            case EQ -> actual == threshold;
            case LTE -> actual <= threshold;
        };
    }

    // ----- Главный тик -----

    /** Вызывается каждый тик сервера: продолжает группы, ждущие бюджет команд или таймер. */
    public void onServerTick(MinecraftServer server) {
        // The budget is reset first, so groups resumed below get the full per-tick allowance.
        CicExecutor.resetTickBudget();
        CicSavedData data = CicSavedData.get(server);
        // сначала — те, кто ждал бюджет на исполнение команды: продолжаем, пока
        // бюджет на сервере не кончится снова (он сбрасывается в начале тика)
        for (Map.Entry<String, CicGroupRuntime> entry : new ArrayList<>(RUNTIME.entrySet())) {
            CicGroupRuntime state = entry.getValue();
            if (!state.running || !state.waitingOnBudget) continue;
            state.waitingOnBudget = false;
            // A group missing from saved data has its runtime stopped instead of resumed.
            CicGroup group = data.getGroups().get(entry.getKey());
            if (group == null) { state.running = false; continue; }
            advanceUntilBlocked(server, group, state);
        }
        // Timer groups run after budget groups, so they share whatever budget is left this tick
        // and may park on budget until the next tick.
        for (Map.Entry<String, CicGroupRuntime> entry : new ArrayList<>(RUNTIME.entrySet())) {
            CicGroupRuntime state = entry.getValue();
            if (!state.running || !state.waitingOnTimer) continue;
            CicGroup group = data.getGroups().get(entry.getKey());
            if (group == null) { state.running = false; continue; }
            // Example: a roll of 3 needs three decrements, one for each tick this loop visits the
            // group, before the index moves past the timer.
            state.ticksRemaining--;
            if (state.ticksRemaining <= 0) {
                state.currentIndex++;
                state.waitingOnTimer = false;
                advanceUntilBlocked(server, group, state);
            }
        }
        // polled-условия проверяем лишь раз в секунду (20 тиков), а не каждый тик
        pollCounter++;
        // pollCounter is per instance, so the recheck runs once every PER_SECOND calls to this
        // instance's onServerTick.
        if (pollCounter >= CicTicks.PER_SECOND) {
            pollCounter = 0;
            recheckPolledConditions(server);
        }
    }

    /**
     * Исполняет функции ГВМ подряд, пока не упрётся в точку ожидания (условие,
     * таймер или исчерпан лимит команд на тик сервера) или не закончится список.
     */
    private static void advanceUntilBlocked(MinecraftServer server, CicGroup group, CicGroupRuntime state) {
        // Both the running flag and the list size are re-read on each step, so the loop stops when
        // running is cleared or the index passes the end.
        while (state.running && state.currentIndex < group.getFunctions().size()) {
            CicGroupFunction function = group.getFunctions().get(state.currentIndex);
            if (function instanceof CicCommandFunction cmd) {
                // Budget is checked before the index moves, so the same command is the first to
                // run when the group resumes.
                if (!CicExecutor.hasBudget()) { state.waitingOnBudget = true; return; }
                runResolved(server, cmd.getCommand(), state.actorUuid);
                state.currentIndex++;
            } else if (function instanceof CicRandomCommandFunction randomCmd) {
                if (!CicExecutor.hasBudget()) { state.waitingOnBudget = true; return; }
                List<String> options = randomCmd.getCommands();
                if (!options.isEmpty()) {
                    // One option is picked uniformly. An empty list still needs budget to get past
                    // this step, but runs nothing.
                    String chosen = options.get(ThreadLocalRandom.current().nextInt(options.size()));
                    runResolved(server, chosen, state.actorUuid);
                }
                state.currentIndex++;
            } else if (function instanceof CicTimerFunction timer) {
                // A roll of 0 or less is raised to 1. The index stays on the timer until
                // onServerTick counts the ticks down.
                state.ticksRemaining = Math.max(1, timer.rollTicks());
                state.waitingOnTimer = true;
                return;
            } else if (function instanceof CicConditionFunction condition) {
                CicConditionSpec spec = condition.getSpec();
                // polled-условие, уже выполненное сейчас, не подвешивает ГВМ
                // ожиданием события, которое последует лишь когда-нибудь
                if (isPolledCondition(spec.getKind())
                        && evaluatePolledCondition(server, spec, state.actorUuid)) {
                    state.currentIndex++;
                    continue;
                }
                // The index stays on the condition; resolveCondition moves past it.
                state.waitingCondition = spec;
                state.waitingOnCondition = true;
                return;
            } else if (function instanceof CicMessageFunction message) {
                // Messages and variable changes use no command budget, so they run even when the
                // budget is spent.
                CicMessageExecutor.send(server, message, state.actorUuid);
                state.currentIndex++;
            } else if (function instanceof CicPlayerVariableFunction pvarFunction) {
                CicPlayerVariableExecutor.apply(server, pvarFunction, state.actorUuid);
                state.currentIndex++;
            } else if (function instanceof CicChanceFunction chance) {
                // nextInt(100) gives 0 to 99, so a percent of 30 succeeds for 30 of the 100
                // values; 0 never succeeds and 100 or more always does.
                boolean success = ThreadLocalRandom.current().nextInt(100) < chance.getPercent();
                state.currentIndex++;
                // при неудаче шанса следующая функция (если есть) пропускается
                if (!success && state.currentIndex < group.getFunctions().size()) {
                    state.currentIndex++;
                }
            } else {
                // Function types not handled above are skipped.
                state.currentIndex++;
            }
        }
        // дошли до конца (или сам ГВМ был остановлен другим событием)
        state.running = false;
        state.currentIndex = 0;
    }

    /** Сначала %-плейсхолдеры, затем угловые; при ошибке — отчёт вместо исполнения. */
    private static void runResolved(MinecraftServer server, String command, UUID actorUuid) {
        // Order matters: the angle resolver sees the text after the % replacements.
        String percentResolved = CicPlaceholderResolver.resolve(server, command, actorUuid);
        CicAnglePlaceholderResolver.Result angled =
                CicAnglePlaceholderResolver.resolve(server, percentResolved, actorUuid);
        // On failure nothing runs, yet the caller still advances the index, so the command is
        // skipped rather than retried.
        if (angled.failed()) {
            CicAnglePlaceholderResolver.reportFailure(server, actorUuid, angled);
            return;
        }
        // Runs through CicExecutor.run from the server source, not the actor, and a non-blank
        // result counts against the per-tick budget.
        CicExecutor.run(server, angled.text());
    }
}
