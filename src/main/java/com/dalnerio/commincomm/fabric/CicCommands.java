/*
 * Registers the /cic command tree and the /event command with a Brigadier dispatcher, and
 * implements each command as a static handler that takes the command context. Most /cic handlers
 * follow the same path: get the executing player through method_44023, return 0 if there is none,
 * pass checkAccess, read the arguments, load CicSavedData for the server, read or change it, call
 * data.method_80() after a change, and give the player a text built by tr. Command blocks are kept
 * per player UUID, while groups, zones and variables sit in server-wide maps. Group runs and stops
 * go through CicGroupEngine, and deleted blocks and groups go to CicTrashManager.
 */
package com.dalnerio.commincomm.fabric;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupExport;
import com.dalnerio.commincomm.core.CicMessageFunction;
import com.dalnerio.commincomm.core.CicPlayerVariableFunction;
import com.dalnerio.commincomm.core.CicRandomCommandFunction;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicTimerFunction;
import com.dalnerio.commincomm.core.CicZone;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Регистрация brigadier-команд {@code /cic} и {@code /event}.
 *
 * <p>Разграничение доступа:
 * <ul>
 *   <li>{@code /cic admin ...} и {@code /cic setlimit ...} — только OP (permission level ≥ 2);</li>
 *   <li>остальные команды {@code /cic} проверяют доступ через {@link CicAccess},
 *       при отказе игрок получает сообщение об ошибке.</li>
 * </ul>
 */
public final class CicCommands {

    /**
     * Holds only static registration and handler methods; the private constructor means no
     * instance is ever created.
     */
    private CicCommands() {
    }

    /** Переводимый текст по ключу. */
    private static class_2561 tr(String key, Object... args) {
        // The key and any arguments go straight to class_2561.method_43469. Every keyed text in
        // this class is built here, while fixed strings (empty status slots, the trash timer and a
        // normalization error message) are built with method_43470 instead.
        return class_2561.method_43469(key, args);
    }

    /**
     * Builds both roots in one call. The /cic root opens the menu when typed alone, and below it
     * sit the block, wand, zone, var, pvar, group, trash, admin and setlimit branches; /event
     * takes one name argument. string() accepts one word or a quoted string, word() only a bare
     * word, and greedyString() the rest of the line, so text and options must stay last in their
     * branches. Numeric bounds such as doubleArg(0.1), integer(1) or integer(0, 100) are enforced
     * by the parser before any handler runs.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The admin and setlimit subtrees carry requires(src -> src.method_9259(2)), and a source
        // that fails a Brigadier requires predicate cannot use that node, so those handlers do no
        // access check of their own. The addcondition branch can execute right after target or
        // after x y z, and both forms feed addConditionInternal with a flag. The settimerrandom
        // branch accepts either the word off or a min and max pair after the index.
        dispatcher.register(class_2170.method_9247("cic")
                .executes(CicCommands::openGui)
                .then(class_2170.method_9247("create").executes(CicCommands::create))
                .then(class_2170.method_9247("list").executes(CicCommands::list))
                .then(class_2170.method_9247("delete").then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(CicCommands::delete)))
                .then(class_2170.method_9247("run").then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(CicCommands::run)))
                .then(class_2170.method_9247("stop").then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(CicCommands::stop)))
                .then(class_2170.method_9247("bind").then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(CicCommands::bind)))
                // /cic setmode <name> <normal|repeat>
                .then(class_2170.method_9247("setmode").then(class_2170.method_9244("name", StringArgumentType.string())
                        .then(class_2170.method_9244("mode", StringArgumentType.word())
                                .executes(CicCommands::setBlockMode))))
                // /cic setinterval <name> <seconds>
                .then(class_2170.method_9247("setinterval").then(class_2170.method_9244("name", StringArgumentType.string())
                        .then(class_2170.method_9244("seconds", DoubleArgumentType.doubleArg(0.1))
                                .executes(CicCommands::setBlockInterval))))
                // /cic setactive <name> <true|false>
                .then(class_2170.method_9247("setactive").then(class_2170.method_9244("name", StringArgumentType.string())
                        .then(class_2170.method_9244("value", BoolArgumentType.bool())
                                .executes(CicCommands::setBlockActive))))
                // /cic trash ... — корзина
                .then(class_2170.method_9247("trash")
                        .then(class_2170.method_9247("list").executes(CicCommands::trashList))
                        .then(class_2170.method_9247("restore").then(class_2170.method_9244("id", IntegerArgumentType.integer(1))
                                .executes(CicCommands::trashRestore))))
                // /cic wand
                .then(class_2170.method_9247("wand").executes(CicCommands::wand))
                // /cic zone ...
                .then(class_2170.method_9247("zone")
                        .then(class_2170.method_9247("list").executes(CicCommands::zoneList))
                        .then(class_2170.method_9247("delete").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::zoneDelete))))
                // /cic var ...
                .then(class_2170.method_9247("var")
                        .then(class_2170.method_9247("list").executes(CicCommands::varList))
                        .then(class_2170.method_9247("set").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("value", IntegerArgumentType.integer())
                                        .executes(CicCommands::varSet))))
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("delta", IntegerArgumentType.integer())
                                        .executes(CicCommands::varAdd))))
                        .then(class_2170.method_9247("delete").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::varDelete))))
                // /cic pvar ...
                .then(class_2170.method_9247("pvar")
                        .then(class_2170.method_9247("list").executes(CicCommands::pvarList))
                        .then(class_2170.method_9247("set").then(class_2170.method_9244("varName", StringArgumentType.string())
                                .then(class_2170.method_9244("nick", StringArgumentType.string())
                                        .then(class_2170.method_9244("value", IntegerArgumentType.integer())
                                                .executes(CicCommands::pvarSet)))))
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("varName", StringArgumentType.string())
                                .then(class_2170.method_9244("nick", StringArgumentType.string())
                                        .then(class_2170.method_9244("delta", IntegerArgumentType.integer())
                                                .executes(CicCommands::pvarAdd)))))
                        .then(class_2170.method_9247("delete").then(class_2170.method_9244("varName", StringArgumentType.string())
                                .executes(CicCommands::pvarDelete))))
                // /cic group ...
                .then(class_2170.method_9247("group")
                        .then(class_2170.method_9247("create").executes(CicCommands::groupCreate))
                        .then(class_2170.method_9247("list").executes(CicCommands::groupList))
                        .then(class_2170.method_9247("delete").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::groupDelete)))
                        .then(class_2170.method_9247("export").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::groupExport)))
                        .then(class_2170.method_9247("addcommand").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::groupAddCommand)))
                        .then(class_2170.method_9247("addtimer").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("seconds", DoubleArgumentType.doubleArg(0.1))
                                        .executes(CicCommands::groupAddTimer))))
                        .then(class_2170.method_9247("settimerrandom").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("index", IntegerArgumentType.integer(0))
                                        .then(class_2170.method_9247("off").executes(CicCommands::groupTimerRandomOff))
                                        .then(class_2170.method_9244("min", DoubleArgumentType.doubleArg(0.1))
                                                .then(class_2170.method_9244("max", DoubleArgumentType.doubleArg(0.1))
                                                        .executes(CicCommands::groupTimerRandomSet))))))
                        .then(class_2170.method_9247("addcondition").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("kind", StringArgumentType.string())
                                        .then(class_2170.method_9244("target", StringArgumentType.string())
                                                .executes(CicCommands::groupAddCondition)
                                                .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                                                        .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                                                                .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                                                                        .executes(CicCommands::groupAddConditionAt))))))))
                        .then(class_2170.method_9247("addvarcondition").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("scope", StringArgumentType.string())
                                        .then(class_2170.method_9244("varName", StringArgumentType.string())
                                                .then(class_2170.method_9244("comparator", StringArgumentType.string())
                                                        .then(class_2170.method_9244("value", IntegerArgumentType.integer())
                                                                .executes(CicCommands::groupAddVarCondition)))))))
                        .then(class_2170.method_9247("addmessage").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("recipient", StringArgumentType.string())
                                        .then(class_2170.method_9244("channel", StringArgumentType.string())
                                                .then(class_2170.method_9244("text", StringArgumentType.greedyString())
                                                        .executes(CicCommands::groupAddMessage))))))
                        .then(class_2170.method_9247("addchance").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("percent", IntegerArgumentType.integer(0, 100))
                                        .executes(CicCommands::groupAddChance))))
                        .then(class_2170.method_9247("addpvarfunc").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("target", StringArgumentType.string())
                                        .then(class_2170.method_9244("varName", StringArgumentType.string())
                                                .then(class_2170.method_9244("delta", IntegerArgumentType.integer())
                                                        .executes(CicCommands::groupAddPlayerVarFunc))))))
                        .then(class_2170.method_9247("addrandomcommand").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("options", StringArgumentType.greedyString())
                                        .executes(CicCommands::groupAddRandomCommand))))
                        .then(class_2170.method_9247("setrepeat").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9247("zone").then(class_2170.method_9244("zoneName", StringArgumentType.string())
                                        .then(class_2170.method_9244("cooldown", IntegerArgumentType.integer(1))
                                                .executes(CicCommands::groupSetRepeatZone))))
                                .then(class_2170.method_9247("daily").then(class_2170.method_9244("hour", IntegerArgumentType.integer(0, 23))
                                        .then(class_2170.method_9244("minute", IntegerArgumentType.integer(0, 59))
                                                .executes(CicCommands::groupSetRepeatDaily))))
                                .then(class_2170.method_9247("every").then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1))
                                        .executes(CicCommands::groupSetRepeatEveryN)))
                                .then(class_2170.method_9247("off").executes(CicCommands::groupSetRepeatOff))))
                        .then(class_2170.method_9247("setpublic").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("value", BoolArgumentType.bool())
                                        .executes(CicCommands::groupSetPublic))))
                        .then(class_2170.method_9247("seteventcooldown").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("mode", StringArgumentType.string())
                                        .executes(CicCommands::groupSetEventCooldown))))
                        .then(class_2170.method_9247("setcooldown").then(class_2170.method_9244("name", StringArgumentType.string())
                                .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(0))
                                        .executes(CicCommands::groupSetCooldown))))
                        .then(class_2170.method_9247("run").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::groupRun)))
                        .then(class_2170.method_9247("stop").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::groupStop))))
                // /cic admin ... — ТОЛЬКО для OP
                .then(class_2170.method_9247("admin").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("invite").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::adminInvite)))
                        .then(class_2170.method_9247("remove").then(class_2170.method_9244("name", StringArgumentType.string())
                                .executes(CicCommands::adminRemove)))
                        .then(class_2170.method_9247("list").executes(CicCommands::adminList)))
                // /cic setlimit ... — ТОЛЬКО для OP
                .then(class_2170.method_9247("setlimit").requires(src -> src.method_9259(2))
                        .then(class_2170.method_9247("commandblocks").then(class_2170.method_9244("pages", IntegerArgumentType.integer(0))
                                .executes(ctx -> setLimit(ctx, LimitKey.COMMAND_BLOCKS))))
                        .then(class_2170.method_9247("groups").then(class_2170.method_9244("pages", IntegerArgumentType.integer(0))
                                .executes(ctx -> setLimit(ctx, LimitKey.GROUPS))))
                        .then(class_2170.method_9247("groupfunctions").then(class_2170.method_9244("pages", IntegerArgumentType.integer(0))
                                .executes(ctx -> setLimit(ctx, LimitKey.GROUP_FUNCTIONS))))));

        // Событийная (не привилегированная) команда.
        dispatcher.register(class_2170.method_9247("event")
                .then(class_2170.method_9244("name", StringArgumentType.string())
                        .executes(CicCommands::event)));
    }

    // ============================================================ setlimit

    private enum LimitKey { COMMAND_BLOCKS, GROUPS, GROUP_FUNCTIONS }

    /**
     * Stores one of three page limits, chosen by the registration lambda that passes the LimitKey.
     * A count of 0 passes integer(0) and is reported as unlimited, matching
     * groupFunctionLimitReached, which applies no cap when the stored value is not above 0.
     * Example: /cic setlimit groups 3 takes the GROUPS case, calls setMaxGroupPages(3), and the
     * player gets limit_set with the label groups and the number 3.
     */
    private static int setLimit(CommandContext<class_2168> ctx, LimitKey key) {
        class_3222 player = ctx.getSource().method_44023();
        // A source without a player returns 0 here, even though it already passed the operator
        // gate on this subtree.
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        int pages = IntegerArgumentType.getInteger(ctx, "pages");
        CicSavedData data = CicSavedData.get(server);
        switch (key) {
            case COMMAND_BLOCKS -> data.setMaxBlockPages(pages);
            case GROUPS -> data.setMaxGroupPages(pages);
            case GROUP_FUNCTIONS -> data.setMaxGroupFunctionPages(pages);
        }
        // data.method_80() follows the setter, the same order every mutating handler in this class
        // uses after changing saved data.
        data.method_80();
        player.method_43496(pages == 0
                ? tr("commincomm.msg.limit_set_unlimited", limitKeyLabel(key))
                : tr("commincomm.msg.limit_set", limitKeyLabel(key), pages));
        return 1;
    }

    /**
     * Returns the same words as the setlimit literals, so the confirmation names the limit exactly
     * as the subcommand was typed.
     */
    private static String limitKeyLabel(LimitKey key) {
        return switch (key) {
            case COMMAND_BLOCKS -> "commandblocks";
            case GROUPS -> "groups";
            case GROUP_FUNCTIONS -> "groupfunctions";
        };
    }

    // ============================================================ доступ

    /**
     * Проверяет доступ игрока к командам; при отказе сообщает об ошибке и проигрывает звук.
     * Лимиты страниц здесь не проверяются.
     */
    private static boolean checkAccess(class_3222 player, MinecraftServer server) {
        // Callers run this right after confirming a player exists and return 0 at once on false,
        // because the refusal text and sound have already been issued here. The admin and setlimit
        // handlers and /event never call it.
        if (CicAccess.hasAccess(server, player)) {
            return true;
        }
        player.method_43496(tr("commincomm.msg.no_access"));
        CicSounds.error(player);
        return false;
    }

    /** Лимит страниц функций группы достигнут (27 функций на страницу). */
    private static boolean groupFunctionLimitReached(class_3222 player, CicSavedData data, CicGroup group) {
        // Caps the function count at maxPages times CicGuiManager.FUNCTION_PAGE_SIZE, and only
        // when maxPages is positive. With 27 per page, as the doc comment says, maxPages 2 allows
        // 54 functions: at size 54 the test 54 >= 54 refuses the next add. Every add-function
        // handler calls this after its own input checks and before appending, so input errors are
        // reported first. groupAddCommand does not call it because it only queues a chat prompt.
        int maxPages = data.getMaxGroupFunctionPages();
        if (maxPages > 0 && group.getFunctions().size() >= maxPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
            player.method_43496(tr("commincomm.msg.function_limit_reached", maxPages));
            CicSounds.error(player);
            return true;
        }
        return false;
    }

    // ============================================================ GUI entry point

    private static int openGui(CommandContext<class_2168> ctx) {
        // Runs when /cic is typed with no subcommand; after the access check the player is handed
        // to CicGuiManager.openMainMenu.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        CicGuiManager.openMainMenu(player);
        return 1;
    }

    // ============================================================ Командные блоки

    private static int create(CommandContext<class_2168> ctx) {
        // Nothing is created here. A CREATE_BLOCK_NAME pending input with a null payload is
        // registered for the player's UUID through CicChatInputManager.expect, so the block name
        // comes from a later chat line handled outside this class.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        player.method_43496(tr("commincomm.msg.block_create_prompt"));
        CicChatInputManager.expect(player.method_5667(),
                new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_NAME, null));
        return 1;
    }

    private static int list(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        // Blocks are stored per owner UUID, so only the caller's own blocks are listed. An empty
        // map gives no_blocks and still returns 1, because an empty listing is not treated as a
        // failure.
        Map<String, CicCommandBlock> blocks = CicSavedData.get(server).getBlocks(player.method_5667());
        if (blocks.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_blocks"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.blocks_header"));
        for (CicCommandBlock block : blocks.values()) {
            player.method_43496(tr("commincomm.msg.block_list_entry", block.getName(), block.getCommand()));
        }
        return 1;
    }

    private static int delete(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // Removal works on the caller's own map, so a block with the same name owned by someone
        // else is never touched. The removed object goes to CicTrashEntry.ofCommandBlock together
        // with the owner's UUID after data.method_80(). A missing name changes nothing and still
        // returns 1, whereas run returns 0 for the same case.
        CicCommandBlock removed = data.getBlocks(player.method_5667()).remove(name);
        if (removed != null) {
            data.method_80();
            // Удалённый блок попадает в корзину.
            CicTrashManager.add(CicTrashEntry.ofCommandBlock(player.method_5667(), removed));
            player.method_43496(tr("commincomm.msg.block_deleted_cmd", name));
        } else {
            player.method_43496(tr("commincomm.msg.block_not_found", name));
        }
        return 1;
    }

    private static int run(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // The lookup is scoped to the caller's UUID, so a player can only run blocks they own.
        CicCommandBlock block = CicSavedData.get(server).getBlocks(player.method_5667()).get(name);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        // A null command or one made only of whitespace is refused before any placeholder work.
        if (block.getCommand() == null || block.getCommand().isBlank()) {
            player.method_43496(tr("commincomm.msg.block_no_command_named", name));
            return 0;
        }
        // Сначала подставляются %-плейсхолдеры, затем угловые.
        String percentResolved = CicPlaceholderResolver.resolve(server, block.getCommand(), player.method_5667());
        // The angle resolver receives the output of the percent step, so any angle-bracket text
        // that the percent step inserts is also resolved. Swapping the two calls would change
        // which placeholders get expanded.
        CicAnglePlaceholderResolver.Result angled =
                CicAnglePlaceholderResolver.resolve(server, percentResolved, player.method_5667());
        // On failure the Result supplies both the translation key and its arguments, so the
        // message comes from the resolver rather than a fixed key, and nothing is executed.
        if (angled.failed()) {
            player.method_43496(tr(angled.failureKey(), angled.failureArgs()));
            return 0;
        }
        // Only the fully resolved text reaches CicExecutor.run. The block_run confirmation is
        // given afterwards, without looking at anything the executed command returns.
        CicExecutor.run(server, angled.text());
        player.method_43496(tr("commincomm.msg.block_run", name));
        return 1;
    }

    /**
     * Changes no state: after the access check it only gives the block_stop_noop text and returns
     * 1.
     */
    private static int stop(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        player.method_43496(tr("commincomm.msg.block_stop_noop"));
        return 1;
    }

    private static int bind(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        // The name is checked against the server-wide group map, not the caller's blocks, so any
        // existing group can be bound.
        if (!CicSavedData.get(server).getGroups().containsKey(groupName)) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        class_1799 held = player.method_6047();
        // An empty held stack, as reported by method_7960 on the stack from method_6047, is
        // refused before anything is written.
        if (held.method_7960()) {
            player.method_43496(tr("commincomm.msg.bind_need_item"));
            return 0;
        }
        // The group name is stored on the stack under CicComponents.TRIGGER. No saved data
        // changes, so data.method_80() is not called.
        held.method_57379(CicComponents.TRIGGER, groupName);
        player.method_43496(tr("commincomm.msg.bind_ok_cmd", groupName));
        return 1;
    }

    private static int setBlockMode(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // mode is a word() argument matched case-insensitively, so REPEAT and Repeat both work.
        // Any other word is refused before the block lookup, so a bad mode on a missing block
        // reports the mode error first.
        String modeStr = StringArgumentType.getString(ctx, "mode");
        CicCommandBlock.Mode mode;
        if (modeStr.equalsIgnoreCase("normal")) {
            mode = CicCommandBlock.Mode.NORMAL;
        } else if (modeStr.equalsIgnoreCase("repeat")) {
            mode = CicCommandBlock.Mode.REPEAT;
        } else {
            player.method_43496(tr("commincomm.msg.block_mode_invalid"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.method_5667()).get(name);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        block.setMode(mode);
        data.method_80();
        player.method_43496(mode == CicCommandBlock.Mode.REPEAT
                ? tr("commincomm.msg.block_mode_set_repeat", name)
                : tr("commincomm.msg.block_mode_set_normal", name));
        return 1;
    }

    private static int setBlockInterval(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // doubleArg(0.1) rejects anything below 0.1 seconds. The value is converted by
        // CicTicks.fromSeconds, and the confirmation formats the interval read back from the
        // block, so it shows what was stored rather than the number typed.
        double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.method_5667()).get(name);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        // /cic setinterval задаёт базовый интервал повтора.
        block.setRepeatIntervalTicks(CicTicks.fromSeconds(seconds));
        data.method_80();
        player.method_43496(tr("commincomm.msg.block_interval_set_cmd", name,
                CicTicks.format(block.getRepeatIntervalTicks())));
        return 1;
    }

    private static int setBlockActive(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        // Only the repeat-active flag changes; mode and interval keep the values set by their own
        // commands.
        boolean value = BoolArgumentType.getBool(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.method_5667()).get(name);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        block.setRepeatActive(value);
        data.method_80();
        player.method_43496(value
                ? tr("commincomm.msg.block_active_on", name)
                : tr("commincomm.msg.block_active_off", name));
        return 1;
    }

    // ============================================================ Жезл и зоны

    private static int wand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        // The wand is a CicItems.button stack of class_1802.field_8600 with a name and two lore
        // lines. It is then marked by setting CicComponents.WAND to true on that stack.
        class_1799 stack = CicItems.button(class_1802.field_8600,
                tr("commincomm.item.wand.name"),
                List.of(tr("commincomm.item.wand.lore1"), tr("commincomm.item.wand.lore2")));
        stack.method_57379(CicComponents.WAND, true);
        // If method_7394 on method_31548() returns false, the same stack goes to method_7328 with
        // false instead. The wand_given text is sent in both cases.
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
        player.method_43496(tr("commincomm.msg.wand_given"));
        return 1;
    }

    private static int zoneList(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        // Zones are server-wide, so every player with access sees all of them. Each entry gives
        // the name, the dimension and both corners in x1 y1 z1 x2 y2 z2 order.
        Map<String, CicZone> zones = CicSavedData.get(server).getZones();
        if (zones.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_zones_cmd"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.zones_header"));
        zones.values().forEach(z -> player.method_43496(tr("commincomm.msg.zone_list_entry",
                z.getName(), z.getDimension(),
                z.getX1(), z.getY1(), z.getZ1(), z.getX2(), z.getY2(), z.getZ2())));
        return 1;
    }

    private static int zoneDelete(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // A non-null result from Map.remove marks a hit, and only a hit calls data.method_80();
        // both outcomes return 1.
        if (data.getZones().remove(name) != null) {
            data.method_80();
            player.method_43496(tr("commincomm.msg.zone_deleted", name));
        } else {
            player.method_43496(tr("commincomm.msg.zone_not_found", name));
        }
        return 1;
    }

    // ============================================================ Глобальные переменные

    private static int varList(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        // Global variables are listed as name and integer value in the map's iteration order; an
        // empty map gives no_global_vars.
        Map<String, Integer> vars = CicSavedData.get(server).getGlobalVars();
        if (vars.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_global_vars"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.global_vars_header"));
        vars.forEach((k, v) -> player.method_43496(tr("commincomm.msg.var_list_entry", k, v)));
        return 1;
    }

    private static int varSet(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int value = IntegerArgumentType.getInteger(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        // recheckPolledConditions runs only after the new value is stored and data.method_80() is
        // called, so the recheck reads the changed value. The reply echoes the typed value.
        data.setGlobalVar(name, value);
        data.method_80();
        CicGroupEngine.recheckPolledConditions(server);
        player.method_43496(tr("commincomm.msg.var_set_value", name, value));
        return 1;
    }

    private static int varAdd(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int delta = IntegerArgumentType.getInteger(ctx, "delta");
        CicSavedData data = CicSavedData.get(server);
        // The reply reads back getGlobalVar after addGlobalVar, so it shows the resulting value
        // rather than the delta. The integer() argument has no bounds, so negative deltas are
        // accepted.
        data.addGlobalVar(name, delta);
        data.method_80();
        CicGroupEngine.recheckPolledConditions(server);
        player.method_43496(tr("commincomm.msg.var_set_value", name, data.getGlobalVar(name)));
        return 1;
    }

    private static int varDelete(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // Unlike set and add, deletion does not call recheckPolledConditions. The var_deleted text
        // is given whether or not the name existed, because nothing here checks the result of
        // deleteGlobalVar.
        data.deleteGlobalVar(name);
        data.method_80();
        player.method_43496(tr("commincomm.msg.var_deleted", name));
        return 1;
    }

    // ============================================================ Персональные переменные

    private static int pvarList(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        // The map goes from variable name to per-player values, and each line shows only how many
        // players hold that variable, not the values.
        Map<String, Map<UUID, Integer>> vars = CicSavedData.get(server).getPlayerVars();
        if (vars.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_pvars"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.pvars_header"));
        vars.forEach((k, v) -> player.method_43496(tr("commincomm.msg.pvar_list_entry", k, v.size())));
        return 1;
    }

    private static int pvarSet(CommandContext<class_2168> ctx) {
        return pvarChange(ctx, true);
    }

    private static int pvarAdd(CommandContext<class_2168> ctx) {
        return pvarChange(ctx, false);
    }

    /**
     * Shared by set and add. The flag picks the argument name because the set branch registers
     * value and the add branch registers delta, and reading a name the matched branch lacks makes
     * Brigadier throw.
     */
    private static int pvarChange(CommandContext<class_2168> ctx, boolean set) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String varName = StringArgumentType.getString(ctx, "varName");
        String nick = StringArgumentType.getString(ctx, "nick");
        int amount = IntegerArgumentType.getInteger(ctx, set ? "value" : "delta");

        // The nick is resolved through CicAccess.resolveUuid; an unknown nick returns 0 before any
        // data is touched.
        Optional<UUID> uuid = CicAccess.resolveUuid(server, nick);
        if (uuid.isEmpty()) {
            player.method_43496(tr("commincomm.msg.player_not_found", nick));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        if (set) {
            data.setPlayerVar(varName, uuid.get(), amount);
        } else {
            data.addPlayerVar(varName, uuid.get(), amount);
        }
        data.method_80();
        CicGroupEngine.recheckPolledConditions(server);
        // Polled conditions are rechecked after the store, and the reply reads the stored value
        // back, so for add it shows the new total.
        player.method_43496(tr("commincomm.msg.pvar_set_value", varName, nick, data.getPlayerVar(varName, uuid.get())));
        return 1;
    }

    private static int pvarDelete(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String varName = StringArgumentType.getString(ctx, "varName");
        CicSavedData data = CicSavedData.get(server);
        // deletePlayerVar takes only the variable name, so the value is dropped for every player
        // at once; the registered tree has no per-player delete.
        data.deletePlayerVar(varName);
        data.method_80();
        player.method_43496(tr("commincomm.msg.pvar_deleted_all", varName));
        return 1;
    }

    // ============================================================ Группы: команды

    private static int groupCreate(CommandContext<class_2168> ctx) {
        // Like create, this only queues a pending input, here CREATE_GROUP_NAME with a null
        // payload. No group page limit is checked in this method.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        player.method_43496(tr("commincomm.msg.group_create_prompt"));
        CicChatInputManager.expect(player.method_5667(),
                new CicPendingInput(CicPendingInput.Type.CREATE_GROUP_NAME, null));
        return 1;
    }

    private static int groupList(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        // Groups are server-wide, so the list shows all groups, not only those the caller created.
        Map<String, CicGroup> groups = CicSavedData.get(server).getGroups();
        if (groups.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_groups"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.groups_header"));
        for (CicGroup group : groups.values()) {
            // Running state comes from CicGroupEngine.isRunning by name, not from the stored group
            // object.
            class_2561 status = CicGroupEngine.isRunning(group.getName())
                    ? tr("commincomm.msg.group_status_running")
                    : tr("commincomm.msg.group_status_stopped");
            // A missing repeat trigger or private access still fills its slot with an empty
            // literal, so group_list_entry always gets five arguments in the same positions.
            class_2561 repeat = group.getRepeatTrigger() != null
                    ? tr("commincomm.msg.group_status_repeat", repeatSummary(group.getRepeatTrigger()))
                    : class_2561.method_43470("");
            class_2561 pub = group.isPublicAccess() ? tr("commincomm.msg.group_status_public") : class_2561.method_43470("");
            player.method_43496(tr("commincomm.msg.group_list_entry",
                    group.getName(), group.getFunctions().size(), status, repeat, pub));
        }
        return 1;
    }

    /**
     * The switch expression has no default, so it must cover every CicRepeatTrigger kind or it
     * will not compile. Daily times are zero-padded: hour 7 and minute 5 give 07:05.
     */
    private static class_2561 repeatSummary(CicRepeatTrigger trigger) {
        return switch (trigger.getKind()) {
            case ZONE_PRESENCE -> tr("commincomm.msg.repeat_summary_zone", trigger.getTargetId());
            case SCHEDULE_DAILY -> tr("commincomm.msg.repeat_summary_daily",
                    String.format("%02d:%02d", trigger.getHour(), trigger.getMinute()));
            case SCHEDULE_EVERY_N -> tr("commincomm.msg.repeat_summary_every", trigger.getIntervalMinutes());
        };
    }

    private static int groupDelete(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // The group leaves the shared map first, then CicGroupEngine.stop halts it, and only then
        // come data.method_80() and the trash entry. The removed object itself is passed to
        // CicTrashEntry.ofGroup.
        CicGroup removed = data.getGroups().remove(name);
        if (removed != null) {
            CicGroupEngine.stop(removed);
            data.method_80();
            // Удалённая группа попадает в корзину.
            CicTrashManager.add(CicTrashEntry.ofGroup(removed));
            player.method_43496(tr("commincomm.msg.group_deleted_cmd", name));
        } else {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
        }
        return 1;
    }

    // ============================================================ /cic trash

    private static int trashList(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().method_9211())) return 0;
        // Expired entries are purged with the current time before listing, so they are not shown
        // with no time left.
        CicTrashManager.purgeExpired(System.currentTimeMillis());
        Map<Integer, CicTrashEntry> entries = CicTrashManager.all();
        if (entries.isEmpty()) {
            player.method_43496(tr("commincomm.gui.trash.empty"));
            return 1;
        }
        player.method_43496(tr("commincomm.msg.trash_header"));
        // A separate timestamp is taken for the remaining-time calculation after the purge.
        long now = System.currentTimeMillis();
        for (var e : entries.entrySet()) {
            long remainingMs = CicTrashManager.remainingMillis(e.getValue(), now);
            // FOREVER is a sentinel compared by value. Other amounts print as minutes and
            // zero-padded seconds: 125000 ms gives 125000/60000 = 2 and (125000/1000) % 60 = 5,
            // shown as 2:05. Minutes are not folded into hours, so two hours prints as 120:00.
            class_2561 timeLeft = remainingMs == CicTrashManager.FOREVER
                    ? tr("commincomm.gui.trash.forever")
                    : class_2561.method_43470(remainingMs / 60000L + ":"
                    + String.format("%02d", (remainingMs / 1000L) % 60));
            player.method_43496(tr("commincomm.msg.trash_list_entry",
                    e.getKey(), e.getValue().describe(), timeLeft));
        }
        player.method_43496(tr("commincomm.msg.trash_restore_hint"));
        return 1;
    }

    private static int trashRestore(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        int id = IntegerArgumentType.getInteger(ctx, "id");
        // All outcome handling lives in CicTrashActions.restore, which returns the text to show.
        // This handler returns 1 whatever that text says, and the parser already keeps the id at 1
        // or more.
        player.method_43496(CicTrashActions.restore(server, id));
        return 1;
    }

    // ============================================================ /cic group export

    private static int groupExport(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicGroup group = CicSavedData.get(server).getGroups().get(name);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // The JSON from CicGroupExport.toJson goes only to the server log at info level, tagged
        // with the group name; the player gets a confirmation, not the JSON.
        String json = CicGroupExport.toJson(group);
        // JSON группы выводится в лог сервера.
        CommInCommFabric.LOGGER.info("CommInComm group export '{}': {}", name, json);
        player.method_43496(tr("commincomm.msg.group_exported_cmd", name));
        return 1;
    }

    // ============================================================ Функции группы: команды

    private static int groupAddCommand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        if (!CicSavedData.get(server).getGroups().containsKey(name)) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // Only checks that the group exists, then queues a GROUP_ADD_COMMAND pending input
        // carrying the group name. The command text comes from the player's next chat input.
        player.method_43496(tr("commincomm.msg.group_add_command_prompt", name));
        CicChatInputManager.expect(player.method_5667(),
                new CicPendingInput(CicPendingInput.Type.GROUP_ADD_COMMAND, name));
        return 1;
    }

    private static int groupAddTimer(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
        // Seconds become ticks before the group lookup. The reply formats those ticks and gives
        // the new function count, which is also the 1-based position of the appended timer: a
        // group with 3 functions reports 4.
        int ticks = CicTicks.fromSeconds(seconds);
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(name);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicTimerFunction(ticks));
        data.method_80();
        player.method_43496(tr("commincomm.msg.timer_added",
                CicTicks.format(ticks), name, group.getFunctions().size()));
        return 1;
    }

    private static int groupTimerRandomSet(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int index = IntegerArgumentType.getInteger(ctx, "index");
        double min = DoubleArgumentType.getDouble(ctx, "min");
        double max = DoubleArgumentType.getDouble(ctx, "max");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(name);
        // index is the 0-based position in the function list, unlike the 1-based counts printed
        // when functions are added, so the timer reported as 4 is index 3. A missing group, an
        // index past the end and a non-timer function all give timer_function_not_found. The
        // instanceof pattern binds timer only when the whole test passes.
        if (group == null || index < 0 || index >= group.getFunctions().size()
                || !(group.getFunctions().get(index) instanceof CicTimerFunction timer)) {
            player.method_43496(tr("commincomm.msg.timer_function_not_found"));
            return 0;
        }
        // min and max are converted separately and passed to setRandomRange in that order; the
        // reply formats the converted tick values.
        int minTicks = CicTicks.fromSeconds(min);
        int maxTicks = CicTicks.fromSeconds(max);
        timer.setRandomRange(minTicks, maxTicks);
        data.method_80();
        player.method_43496(tr("commincomm.msg.timer_random_set",
                CicTicks.format(minTicks), CicTicks.format(maxTicks)));
        return 1;
    }

    private static int groupTimerRandomOff(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int index = IntegerArgumentType.getInteger(ctx, "index");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(name);
        if (group == null || index < 0 || index >= group.getFunctions().size()
                || !(group.getFunctions().get(index) instanceof CicTimerFunction timer)) {
            player.method_43496(tr("commincomm.msg.timer_function_not_found"));
            return 0;
        }
        // After clearRandomRange the reply formats timer.getTicks(), so the player sees the fixed
        // duration the timer still holds.
        timer.clearRandomRange();
        data.method_80();
        player.method_43496(tr("commincomm.msg.timer_random_off", CicTicks.format(timer.getTicks())));
        return 1;
    }

    /**
     * Entry for the form without coordinates; false means x, y and z are never read.
     */
    private static int groupAddCondition(CommandContext<class_2168> ctx) {
        return addConditionInternal(ctx, false);
    }

    /**
     * Entry for the form ending in x y z; true means the coordinates are read and stored on the
     * condition.
     */
    private static int groupAddConditionAt(CommandContext<class_2168> ctx) {
        return addConditionInternal(ctx, true);
    }

    private static int addConditionInternal(CommandContext<class_2168> ctx, boolean withCoordinate) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String kindStr = StringArgumentType.getString(ctx, "kind");
        String target = StringArgumentType.getString(ctx, "target");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        CicConditionSpec.Kind kind;
        try {
            // The input is upper-cased with Locale.ROOT and passed to valueOf, so zone_enter and
            // ZONE_ENTER both give ZONE_ENTER. valueOf throws IllegalArgumentException for unknown
            // names, and that becomes condition_kind_unknown.
            kind = CicConditionSpec.Kind.valueOf(kindStr.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.method_43496(tr("commincomm.msg.condition_kind_unknown", kindStr));
            return 0;
        }
        // Сравнения переменных добавляются через addvarcondition.
        if (kind == CicConditionSpec.Kind.VAR_COMPARE || kind == CicConditionSpec.Kind.PVAR_COMPARE) {
            player.method_43496(tr("commincomm.msg.use_addvarcondition"));
            return 0;
        }

        CicConditionSpec spec = new CicConditionSpec(kind);
        // For ONLINE_AT_LEAST the target slot holds a number: 5 sets threshold 5, while five fails
        // Integer.parseInt and is refused. No target id is stored in this case.
        if (kind == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            try {
                spec.setThreshold(Integer.parseInt(target));
            } catch (NumberFormatException e) {
                player.method_43496(tr("commincomm.msg.online_at_least_needs_number"));
                return 0;
            }
        } else {
            // The zone check uses the raw target before normalization, so it must match a zone key
            // exactly as stored.
            if (kind == CicConditionSpec.Kind.ZONE_ENTER && !data.getZones().containsKey(target)) {
                // Зона должна уже существовать.
                player.method_43496(tr("commincomm.msg.zone_not_found_create_hint", target));
                return 0;
            }
            // Некорректный идентификатор отклоняется сразу, а не сохраняется в условие.
            String normalized;
            try {
                // The exception message from normalizeForKind is shown as is after the §c
                // formatting code, instead of through a translated key.
                normalized = CicResourceIds.normalizeForKind(kind, target);
            } catch (IllegalArgumentException e) {
                player.method_43496(class_2561.method_43470("§c" + e.getMessage()));
                return 0;
            }
            spec.setTargetId(normalized);
        }
        // The coordinates are read only in this branch because x, y and z exist only on the longer
        // form, and getInteger throws for an argument the matched branch lacks.
        if (withCoordinate) {
            spec.setHasCoordinate(true);
            spec.setX(IntegerArgumentType.getInteger(ctx, "x"));
            spec.setY(IntegerArgumentType.getInteger(ctx, "y"));
            spec.setZ(IntegerArgumentType.getInteger(ctx, "z"));
        }
        // The limit is checked after all parsing, so a full group still reports input errors
        // first. The reply echoes kindStr as typed, not the normalized kind.
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicConditionFunction(spec));
        data.method_80();
        player.method_43496(tr("commincomm.msg.condition_added",
                kindStr, groupName, group.getFunctions().size()));
        return 1;
    }

    private static int groupAddVarCondition(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String scope = StringArgumentType.getString(ctx, "scope");
        String varName = StringArgumentType.getString(ctx, "varName");
        String comparatorStr = StringArgumentType.getString(ctx, "comparator");
        int value = IntegerArgumentType.getInteger(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The comparator is parsed before the scope, so when both are wrong only
        // comparator_invalid is shown.
        CicConditionSpec.Comparator comparator = parseComparator(comparatorStr);
        if (comparator == null) {
            player.method_43496(tr("commincomm.msg.comparator_invalid"));
            return 0;
        }
        CicConditionSpec.Kind kind;
        // The scope var selects VAR_COMPARE and pvar selects PVAR_COMPARE, case-insensitively. The
        // variable name is stored as the target id with no existence or format check, and value
        // becomes the threshold.
        if (scope.equalsIgnoreCase("var")) {
            kind = CicConditionSpec.Kind.VAR_COMPARE;
        } else if (scope.equalsIgnoreCase("pvar")) {
            kind = CicConditionSpec.Kind.PVAR_COMPARE;
        } else {
            player.method_43496(tr("commincomm.msg.scope_invalid"));
            return 0;
        }
        CicConditionSpec spec = new CicConditionSpec(kind);
        spec.setTargetId(varName);
        spec.setComparator(comparator);
        spec.setThreshold(value);
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicConditionFunction(spec));
        data.method_80();
        player.method_43496(tr("commincomm.msg.var_condition_added", groupName));
        return 1;
    }

    /**
     * Lower-cases with Locale.ROOT and accepts word or symbol forms: GTE and >= give GTE, lte and
     * <= give LTE, and eq, == and = give EQ. Strict forms such as > or <, and anything else,
     * return null, which the caller reports as invalid.
     */
    private static CicConditionSpec.Comparator parseComparator(String s) {
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "gte", ">=" -> CicConditionSpec.Comparator.GTE;
            case "lte", "<=" -> CicConditionSpec.Comparator.LTE;
            case "eq", "==", "=" -> CicConditionSpec.Comparator.EQ;
            default -> null;
        };
    }

    private static int groupAddMessage(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String recipientStr = StringArgumentType.getString(ctx, "recipient");
        String channelStr = StringArgumentType.getString(ctx, "channel");
        // text is a greedy argument, so everything after the channel, spaces included, becomes the
        // message.
        String text = StringArgumentType.getString(ctx, "text");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        CicMessageFunction.Channel channel;
        try {
            // The channel is upper-cased and resolved with valueOf, so only names of
            // CicMessageFunction.Channel constants are accepted, in any case.
            channel = CicMessageFunction.Channel.valueOf(channelStr.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.method_43496(tr("commincomm.msg.channel_invalid"));
            return 0;
        }
        CicMessageFunction.Recipient recipient;
        String targetName = null;
        // actor and all are reserved words, matched case-insensitively. Any other word is treated
        // as a player name and stored unchanged in targetName, without checking that the player
        // exists. Example: Steve gives SPECIFIC with targetName Steve, while ALL gives ALL.
        if (recipientStr.equalsIgnoreCase("actor")) {
            recipient = CicMessageFunction.Recipient.ACTOR;
        } else if (recipientStr.equalsIgnoreCase("all")) {
            recipient = CicMessageFunction.Recipient.ALL;
        } else {
            recipient = CicMessageFunction.Recipient.SPECIFIC;
            targetName = recipientStr;
        }
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicMessageFunction(recipient, targetName, channel, text));
        data.method_80();
        player.method_43496(tr("commincomm.msg.message_added", groupName, group.getFunctions().size()));
        return 1;
    }

    private static int groupAddChance(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        // The parser bounds percent to 0 through 100, so no further range check comes before
        // CicChanceFunction is built.
        int percent = IntegerArgumentType.getInteger(ctx, "percent");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicChanceFunction(percent));
        data.method_80();
        player.method_43496(tr("commincomm.msg.chance_added",
                percent, groupName, group.getFunctions().size()));
        return 1;
    }

    private static int groupAddPlayerVarFunc(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String target = StringArgumentType.getString(ctx, "target");
        String varName = StringArgumentType.getString(ctx, "varName");
        int delta = IntegerArgumentType.getInteger(ctx, "delta");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        String specificName = null;
        CicPlayerVariableFunction.Target targetMode;
        // Only actor is reserved here. Any other word, including all, becomes SPECIFIC with that
        // text as the player name, which is not resolved in this method. delta is an unbounded
        // integer, so negative changes are allowed.
        if (target.equalsIgnoreCase("actor")) {
            targetMode = CicPlayerVariableFunction.Target.ACTOR;
        } else {
            targetMode = CicPlayerVariableFunction.Target.SPECIFIC;
            specificName = target;
        }
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicPlayerVariableFunction(varName, delta, targetMode, specificName));
        data.method_80();
        player.method_43496(tr("commincomm.msg.pvar_function_added", groupName));
        return 1;
    }

    private static int groupAddRandomCommand(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String optionsRaw = StringArgumentType.getString(ctx, "options");
        // Options are split on semicolons, trimmed, stripped of one leading slash, and empty
        // entries are dropped; the strip comes before the filter, so a lone slash is discarded
        // too. Example: /say a; ;say b; yields [say a, say b], and the reply reports 2.
        List<String> options = Arrays.stream(optionsRaw.split(";"))
                .map(String::trim)
                .map(s -> s.startsWith("/") ? s.substring(1) : s)
                .filter(s -> !s.isEmpty())
                .toList();
        // Options are checked before the group lookup, so an empty list is reported even when the
        // group name is wrong.
        if (options.isEmpty()) {
            player.method_43496(tr("commincomm.msg.random_command_needs_one"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        if (groupFunctionLimitReached(player, data, group)) return 0;
        group.getFunctions().add(new CicRandomCommandFunction(options));
        data.method_80();
        player.method_43496(tr("commincomm.msg.random_command_added",
                options.size(), groupName));
        return 1;
    }

    // ============================================================ Группы: повтор, доступ, кулдауны

    private static int groupSetRepeatZone(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String zoneName = StringArgumentType.getString(ctx, "zoneName");
        int cooldown = IntegerArgumentType.getInteger(ctx, "cooldown");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The zone must exist when the trigger is set. The trigger keeps only the zone name and
        // the cooldown, which the parser keeps at 1 or more, and it replaces whatever trigger the
        // group held before.
        if (!data.getZones().containsKey(zoneName)) {
            player.method_43496(tr("commincomm.msg.zone_not_found", zoneName));
            return 0;
        }
        group.setRepeatTrigger(CicRepeatTrigger.zonePresence(zoneName, cooldown));
        data.method_80();
        player.method_43496(tr("commincomm.msg.repeat_zone_set_cmd", groupName, zoneName, cooldown));
        return 1;
    }

    private static int groupSetRepeatDaily(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        int hour = IntegerArgumentType.getInteger(ctx, "hour");
        int minute = IntegerArgumentType.getInteger(ctx, "minute");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        group.setRepeatTrigger(CicRepeatTrigger.scheduleDaily(hour, minute));
        // The group's runtime lastScheduleFireMark is reset to -1 after a schedule trigger is
        // stored; runtimeFor is called by name whether or not the group is running. The daily and
        // every-N handlers both do this, while the zone and off handlers leave the mark unchanged.
        CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
        data.method_80();
        // The time is zero-padded in the reply the same way repeatSummary formats it, so 9 and 0
        // show as 09:00.
        player.method_43496(tr("commincomm.msg.repeat_daily_set", groupName, String.format("%02d:%02d", hour, minute)));
        return 1;
    }

    private static int groupSetRepeatEveryN(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        // The parser keeps minutes at 1 or more, so a zero-length schedule cannot be set here.
        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        group.setRepeatTrigger(CicRepeatTrigger.scheduleEveryN(minutes));
        CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
        data.method_80();
        player.method_43496(tr("commincomm.msg.repeat_every_set", groupName, minutes));
        return 1;
    }

    private static int groupSetRepeatOff(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // A null trigger means no repeat; groupList then shows an empty repeat slot for this
        // group.
        group.setRepeatTrigger(null);
        data.method_80();
        player.method_43496(tr("commincomm.msg.repeat_off_cmd", groupName));
        return 1;
    }

    private static int groupSetPublic(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        boolean value = BoolArgumentType.getBool(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // /event checks this flag, and with it false /event refuses the group even though /event
        // performs no access check of its own.
        group.setPublicAccess(value);
        data.method_80();
        player.method_43496(value
                ? tr("commincomm.msg.public_on", groupName)
                : tr("commincomm.msg.public_off", groupName));
        return 1;
    }

    private static int groupSetEventCooldown(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String modeStr = StringArgumentType.getString(ctx, "mode");
        // The accepted words are none, 24h and daily in any case, mapping to NONE, EVERY_24H and
        // DAILY_MIDNIGHT. The mode is parsed before the group lookup, and the reply repeats the
        // word as typed; remainingCooldownMillis shows how each mode is applied.
        CicGroup.EventCooldownMode mode = switch (modeStr.toLowerCase(Locale.ROOT)) {
            case "none" -> CicGroup.EventCooldownMode.NONE;
            case "24h" -> CicGroup.EventCooldownMode.EVERY_24H;
            case "daily" -> CicGroup.EventCooldownMode.DAILY_MIDNIGHT;
            default -> null;
        };
        if (mode == null) {
            player.method_43496(tr("commincomm.msg.event_cooldown_mode_invalid"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        group.setEventCooldownMode(mode);
        data.method_80();
        player.method_43496(tr("commincomm.msg.event_cooldown_set", groupName, modeStr));
        return 1;
    }

    private static int groupSetCooldown(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // seconds is at least 0. A value of 0 is stored as given and reported as cooldown off, and
        // any positive value as a cooldown in seconds. This group setting is separate from the
        // per-player /event cooldown mode.
        group.setGroupCooldownSeconds(seconds);
        data.method_80();
        player.method_43496(seconds > 0
                ? tr("commincomm.msg.group_cooldown_set_cmd", groupName, seconds)
                : tr("commincomm.msg.group_cooldown_off", groupName));
        return 1;
    }

    // ============================================================ Группы: run / stop

    private static int groupRun(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicGroup group = CicSavedData.get(server).getGroups().get(name);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // An empty group is refused before the engine is asked to start it.
        if (group.getFunctions().isEmpty()) {
            player.method_43496(tr("commincomm.msg.group_empty_named", name));
            return 0;
        }
        // CicGroupEngine.start gets the caller's UUID, and a false result is always reported as
        // group_on_cooldown; this handler does not tell other refusal reasons apart.
        if (!CicGroupEngine.start(server, group, player.method_5667())) {
            player.method_43496(tr("commincomm.msg.group_on_cooldown"));
            return 0;
        }
        player.method_43496(tr("commincomm.msg.group_started", name));
        return 1;
    }

    private static int groupStop(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        CicGroup group = CicSavedData.get(server).getGroups().get(name);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // stop is called whether or not the group is running, and the stopped text is always sent,
        // so stopping an idle group still returns 1.
        CicGroupEngine.stop(group);
        player.method_43496(tr("commincomm.msg.group_stopped", name));
        return 1;
    }

    // ============================================================ /event (публичные группы)

    private static int event(CommandContext<class_2168> ctx) {
        // Open to every player: there is no checkAccess, and the group's public flag takes its
        // place.
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().method_9211();
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(name);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        if (!group.isPublicAccess()) {
            player.method_43496(tr("commincomm.msg.event_not_public"));
            return 0;
        }
        if (group.getFunctions().isEmpty()) {
            player.method_43496(tr("commincomm.msg.group_empty"));
            return 0;
        }

        // Личный кулдаун события на игрока.
        long now = System.currentTimeMillis();
        // getEventCooldowns gives this group's map from player UUID to last start time in epoch
        // millis; it is written directly and followed by data.method_80().
        Map<UUID, Long> cooldowns = data.getEventCooldowns(name);
        Long last = cooldowns.get(player.method_5667());
        if (last != null) {
            // Only a positive remainder blocks. With NONE or an expired window the result is 0 and
            // the run goes ahead, and a player with no entry skips the check entirely.
            long remainingMillis = remainingCooldownMillis(group.getEventCooldownMode(), last, now);
            if (remainingMillis > 0) {
                player.method_43496(tr("commincomm.msg.event_cooldown_wait", formatDuration(remainingMillis)));
                return 0;
            }
        }
        // The player's timestamp is written only after CicGroupEngine.start succeeds, so a run
        // refused by the engine does not start the personal cooldown. Writing it first would lock
        // the player out without a run.
        if (!CicGroupEngine.start(server, group, player.method_5667())) {
            player.method_43496(tr("commincomm.msg.event_group_cooldown"));
            return 0;
        }
        cooldowns.put(player.method_5667(), now);
        data.method_80();
        player.method_43496(tr("commincomm.msg.event_started", name));
        return 1;
    }

    /**
     * EVERY_24H counts 86,400,000 ms from the last start: a start 10 hours ago leaves 14 hours, or
     * 50,400,000 ms. DAILY_MIDNIGHT compares calendar dates in the system default zone. A start on
     * any other date gives 0, and a start today waits until the next local midnight: at 22:30 that
     * is 5,400,000 ms.
     */
    private static long remainingCooldownMillis(CicGroup.EventCooldownMode mode, long last, long now) {
        return switch (mode) {
            case NONE -> 0L;
            case EVERY_24H -> Math.max(0L, (last + 24L * 60L * 60L * 1000L) - now);
            case DAILY_MIDNIGHT -> {
                LocalDate lastDate = Instant.ofEpochMilli(last)
                        .atZone(ZoneId.systemDefault()).toLocalDate();
                // LocalDate.now() also uses the system default zone, so both dates are compared in
                // the same zone.
                LocalDate today = LocalDate.now();
                if (!lastDate.equals(today)) {
                    yield 0L;
                }
                long nextMidnight = today.plusDays(1).atStartOfDay(ZoneId.systemDefault())
                        .toInstant().toEpochMilli();
                yield Math.max(0L, nextMidnight - now);
            }
        };
    }

    /**
     * Truncates to whole seconds and shows at most two units. 3,725,000 ms is 3725 s, so h is 1
     * and m is (3725 % 3600) / 60 = 2, printed as 1ч 2м with the seconds dropped. 65,000 ms prints
     * 1м 5с, and anything under one second prints 0с.
     */
    private static String formatDuration(long millis) {
        long totalSeconds = millis / 1000L;
        long h = totalSeconds / 3600L;
        long m = (totalSeconds % 3600L) / 60L;
        long s = totalSeconds % 60L;
        if (h > 0) {
            return h + "ч " + m + "м";
        }
        if (m > 0) {
            return m + "м " + s + "с";
        }
        return s + "с";
    }

    // ============================================================ admin (только OP)

    private static int adminInvite(CommandContext<class_2168> ctx) {
        // The admin handlers never read a player from the source and answer through method_9213
        // and method_9226 on the source. The typed name is resolved with CicAccess.resolveUuid,
        // and the UUID, not the name, is added to getInvited().
        MinecraftServer server = ctx.getSource().method_9211();
        String name = StringArgumentType.getString(ctx, "name");
        Optional<UUID> uuid = CicAccess.resolveUuid(server, name);
        if (uuid.isEmpty()) {
            ctx.getSource().method_9213(tr("commincomm.msg.player_not_found_full", name));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        data.getInvited().add(uuid.get());
        data.method_80();
        ctx.getSource().method_9226(() -> tr("commincomm.msg.invite_ok", name), true);
        // Если приглашённый сейчас онлайн — сразу обновляем его дерево команд,
        // чтобы не требовался перезаход.
        class_3222 online = server.method_3760().method_14602(uuid.get());
        // The UUID lookup gives null for an offline player, and in that case only the saved data
        // changes.
        if (online != null) {
            server.method_3734().method_9241(online);
            online.method_43496(tr("commincomm.msg.invite_notify_target"));
        }
        return 1;
    }

    private static int adminRemove(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        String name = StringArgumentType.getString(ctx, "name");
        Optional<UUID> uuid = CicAccess.resolveUuid(server, name);
        if (uuid.isEmpty()) {
            ctx.getSource().method_9213(tr("commincomm.msg.player_not_found", name));
            return 0;
        }
        // Операторов отозвать нельзя.
        if (server.method_3760().method_14569(new GameProfile(uuid.get(), name))) {
            ctx.getSource().method_9213(tr("commincomm.msg.cannot_remove_op"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        // A false result from remove means the UUID was not on the list; this gives not_invited
        // and leaves the data unchanged, without calling method_80.
        if (!data.getInvited().remove(uuid.get())) {
            ctx.getSource().method_9213(tr("commincomm.msg.not_invited"));
            return 0;
        }
        data.method_80();
        ctx.getSource().method_9226(() -> tr("commincomm.msg.access_revoked", name), true);
        return 1;
    }

    private static int adminList(CommandContext<class_2168> ctx) {
        MinecraftServer server = ctx.getSource().method_9211();
        // Operator names from method_14584 come first, then invited players; all of these replies
        // pass false as the second argument.
        ctx.getSource().method_9226(() -> tr("commincomm.msg.admin_ops_header"), false);
        for (String opName : server.method_3760().method_14584()) {
            ctx.getSource().method_9226(() -> tr("commincomm.msg.admin_op_entry", opName), false);
        }
        CicSavedData data = CicSavedData.get(server);
        ctx.getSource().method_9226(() -> tr("commincomm.msg.admin_invited_header"), false);
        // There is no early return after the nobody line; the loop below simply prints nothing for
        // an empty list.
        if (data.getInvited().isEmpty()) {
            ctx.getSource().method_9226(() -> tr("commincomm.msg.admin_nobody"), false);
        }
        for (UUID uuid : data.getInvited()) {
            // An invited UUID is shown as a name only while that player is online; otherwise
            // resolveNameForDisplay falls back to the UUID string.
            String name = resolveNameForDisplay(server, uuid);
            ctx.getSource().method_9226(() -> tr("commincomm.msg.admin_invited_entry", name), false);
        }
        return 1;
    }

    /** Имя для вывода UUID: ник, если игрок сейчас онлайн, иначе сам UUID. */
    private static String resolveNameForDisplay(MinecraftServer server, UUID uuid) {
        class_3222 online = server.method_3760().method_14602(uuid);
        return online != null ? online.method_7334().getName() : uuid.toString();
    }
}
