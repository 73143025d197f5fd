/*
 * Registers the /cic and /event Brigadier command trees and implements every handler behind them:
 * command blocks, groups and their functions, zones, global and per-player variables, the trash,
 * and the operator-only invite list. Most handlers follow the same sequence. They take the calling
 * player (console calls are refused with 0), pass the access gate, read arguments, look up or
 * change state in CicSavedData, call setDirty so the change is saved, and reply with a translated
 * message. Some handlers do not change state directly but hand off: prompts wait for chat input
 * through CicChatInputManager, runs and stops go through CicGroupEngine, and deletions go to
 * CicTrashManager. /event skips the access gate, but only public groups may run through it, and it
 * keeps a per-player cooldown in saved data. Each handler returns 1 on success and 0 on rejection,
 * and Brigadier reports that value as the command result.
 */
package com.dalnerio.commincomm.neoforge;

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

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Команды /cic и /event: блоки, группы, зоны, переменные, корзина, админка.
 */
public final class CicCommands {

    /**
     * Every member is static, so the private constructor stops anyone from creating an instance of
     * this holder.
     */
    private CicCommands() {}

    // * === ПЕРЕВОД === *
    private static Component tr(String key, Object... args) {
        // Every reply in this class is built here as a translatable component, so the text comes
        // from language files rather than Java strings. The args fill the key's placeholders in
        // order, which is why call sites must pass them in the order the language entry expects.
        return Component.translatable(key, args);
    }

    /**
     * Called once with the server's dispatcher to add both roots. Argument types set limits before
     * any handler runs. string() takes one word or a quoted phrase, word() takes one unquoted
     * token, and greedyString() takes the rest of the line. Numeric arguments carry their minimum
     * or range, so a value such as 0.05 seconds or percent 150 is rejected by the parser and no
     * handler is called.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The /cic root has no requires clause, so every player sees these nodes and access is
        // checked inside each handler. Only the admin branch is gated here, at permission level 2.
        // A bare /cic runs openGui. Literal nodes without executes, such as "trash" or "group",
        // only lead to their children. The addcondition path has two executable ends: one after
        // target, and one after x y z.
        dispatcher.register(Commands.literal("cic")
                .executes(CicCommands::openGui)
                .then(Commands.literal("create")
                        .executes(CicCommands::create))
                .then(Commands.literal("list")
                        .executes(CicCommands::list))
                .then(Commands.literal("delete")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(CicCommands::delete)))
                .then(Commands.literal("run")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(CicCommands::run)))
                .then(Commands.literal("stop")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(CicCommands::stop)))
                .then(Commands.literal("bind")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .executes(CicCommands::bind)))
                .then(Commands.literal("setmode")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .then(Commands.argument("mode", StringArgumentType.word())
                                        .executes(CicCommands::setBlockMode))))
                .then(Commands.literal("setinterval")
                        .then(Commands.argument("name", StringArgumentType.string())
                                // Интервал дробный, в секундах (минимум 0.1).
                                .then(Commands.argument("seconds", DoubleArgumentType.doubleArg(0.1D))
                                        .executes(CicCommands::setBlockInterval))))
                .then(Commands.literal("setactive")
                        .then(Commands.argument("name", StringArgumentType.string())
                                .then(Commands.argument("value", BoolArgumentType.bool())
                                        .executes(CicCommands::setBlockActive))))
                .then(Commands.literal("trash")
                        .then(Commands.literal("list")
                                .executes(CicCommands::trashList))
                        .then(Commands.literal("restore")
                                .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                        .executes(CicCommands::trashRestore))))
                .then(Commands.literal("wand")
                        .executes(CicCommands::wand))
                .then(Commands.literal("zone")
                        .then(Commands.literal("list")
                                .executes(CicCommands::zoneList))
                        .then(Commands.literal("delete")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::zoneDelete))))
                .then(Commands.literal("var")
                        .then(Commands.literal("list")
                                .executes(CicCommands::varList))
                        .then(Commands.literal("set")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("value", IntegerArgumentType.integer())
                                                .executes(CicCommands::varSet))))
                        .then(Commands.literal("add")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("delta", IntegerArgumentType.integer())
                                                .executes(CicCommands::varAdd))))
                        .then(Commands.literal("delete")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::varDelete))))
                .then(Commands.literal("pvar")
                        .then(Commands.literal("list")
                                .executes(CicCommands::pvarList))
                        .then(Commands.literal("set")
                                .then(Commands.argument("varName", StringArgumentType.string())
                                        .then(Commands.argument("nick", StringArgumentType.string())
                                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                                        .executes(CicCommands::pvarSet)))))
                        .then(Commands.literal("add")
                                .then(Commands.argument("varName", StringArgumentType.string())
                                        .then(Commands.argument("nick", StringArgumentType.string())
                                                .then(Commands.argument("delta", IntegerArgumentType.integer())
                                                        .executes(CicCommands::pvarAdd)))))
                        .then(Commands.literal("delete")
                                .then(Commands.argument("varName", StringArgumentType.string())
                                        .executes(CicCommands::pvarDelete))))
                .then(Commands.literal("group")
                        .then(Commands.literal("create")
                                .executes(CicCommands::groupCreate))
                        .then(Commands.literal("list")
                                .executes(CicCommands::groupList))
                        .then(Commands.literal("delete")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::groupDelete)))
                        .then(Commands.literal("export")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::groupExport)))
                        .then(Commands.literal("addcommand")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::groupAddCommand)))
                        .then(Commands.literal("addtimer")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        // Задержка тоже в секундах, дробная.
                                        .then(Commands.argument("seconds", DoubleArgumentType.doubleArg(0.1D))
                                                .executes(CicCommands::groupAddTimer))))
                        .then(Commands.literal("settimerrandom")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                                .then(Commands.literal("off")
                                                        .executes(CicCommands::groupTimerRandomOff))
                                                .then(Commands.argument("min", DoubleArgumentType.doubleArg(0.1D))
                                                        .then(Commands.argument("max", DoubleArgumentType.doubleArg(0.1D))
                                                                .executes(CicCommands::groupTimerRandomSet))))))
                        // /cic group addcondition <group> <kind> <target> [x y z]
                        .then(Commands.literal("addcondition")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("kind", StringArgumentType.string())
                                                .then(Commands.argument("target", StringArgumentType.string())
                                                        .executes(CicCommands::groupAddCondition)
                                                        .then(Commands.argument("x", IntegerArgumentType.integer())
                                                                .then(Commands.argument("y", IntegerArgumentType.integer())
                                                                        .then(Commands.argument("z", IntegerArgumentType.integer())
                                                                                .executes(CicCommands::groupAddConditionAt))))))))
                        // /cic group addvarcondition <group> <scope> <varName> <comparator> <value>
                        .then(Commands.literal("addvarcondition")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("scope", StringArgumentType.string())
                                                .then(Commands.argument("varName", StringArgumentType.string())
                                                        .then(Commands.argument("comparator", StringArgumentType.string())
                                                                .then(Commands.argument("value", IntegerArgumentType.integer())
                                                                        .executes(CicCommands::groupAddVarCondition)))))))
                        // /cic group addmessage <group> <recipient> <channel> <text...>
                        .then(Commands.literal("addmessage")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("recipient", StringArgumentType.string())
                                                .then(Commands.argument("channel", StringArgumentType.string())
                                                        .then(Commands.argument("text", StringArgumentType.greedyString())
                                                                .executes(CicCommands::groupAddMessage))))))
                        // /cic group addchance <group> <percent>
                        .then(Commands.literal("addchance")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("percent", IntegerArgumentType.integer(0, 100))
                                                .executes(CicCommands::groupAddChance))))
                        // /cic group addpvarfunc <group> <target> <varName> <delta> — персональная переменная
                        .then(Commands.literal("addpvarfunc")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("target", StringArgumentType.string())
                                                .then(Commands.argument("varName", StringArgumentType.string())
                                                        .then(Commands.argument("delta", IntegerArgumentType.integer())
                                                                .executes(CicCommands::groupAddPlayerVarFunc))))))
                        // /cic group addrandomcommand <group> <cmd;cmd;...> — случайная команда
                        .then(Commands.literal("addrandomcommand")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("options", StringArgumentType.greedyString())
                                                .executes(CicCommands::groupAddRandomCommand))))
                        // /cic group setrepeat <group> <mode> <args...>
                        .then(Commands.literal("setrepeat")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.literal("zone")
                                                .then(Commands.argument("zoneName", StringArgumentType.string())
                                                        .then(Commands.argument("cooldown", IntegerArgumentType.integer(1))
                                                                .executes(CicCommands::groupSetRepeatZone))))
                                        .then(Commands.literal("daily")
                                                .then(Commands.argument("hour", IntegerArgumentType.integer(0, 23))
                                                        .then(Commands.argument("minute", IntegerArgumentType.integer(0, 59))
                                                                .executes(CicCommands::groupSetRepeatDaily))))
                                        .then(Commands.literal("every")
                                                .then(Commands.argument("minutes", IntegerArgumentType.integer(1))
                                                        .executes(CicCommands::groupSetRepeatEveryN)))
                                        .then(Commands.literal("off")
                                                .executes(CicCommands::groupSetRepeatOff))))
                        // /cic group setpublic <group> <true|false>
                        .then(Commands.literal("setpublic")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(CicCommands::groupSetPublic))))
                        // /cic group seteventcooldown <group> <none|24h|daily>
                        .then(Commands.literal("seteventcooldown")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("mode", StringArgumentType.string())
                                                .executes(CicCommands::groupSetEventCooldown))))
                        // /cic group setcooldown <group> <seconds> — кулдаун группы (0 = выключить)
                        .then(Commands.literal("setcooldown")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(0))
                                                .executes(CicCommands::groupSetCooldown))))
                        .then(Commands.literal("run")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::groupRun)))
                        .then(Commands.literal("stop")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::groupStop))))
                .then(Commands.literal("admin")
                        .requires(src -> src.hasPermission(2)) // *ТОЛЬКО операторы*
                        .then(Commands.literal("invite")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::adminInvite)))
                        .then(Commands.literal("remove")
                                .then(Commands.argument("name", StringArgumentType.string())
                                        .executes(CicCommands::adminRemove)))
                        .then(Commands.literal("list")
                                .executes(CicCommands::adminList))));

        // Запуск ивента ПО ИМЕНИ — доступен всем (проверка публичности — внутри).
        dispatcher.register(Commands.literal("event")
                .then(Commands.argument("name", StringArgumentType.string())
                        .executes(CicCommands::event)));
    }

    // * === ПРОВЕРКА ДОСТУПА ===
    private static boolean checkAccess(ServerPlayer player, MinecraftServer server) {
        // The access gate every /cic player handler calls before doing anything. On denial the
        // player gets the no_access message and the error sound here, so callers only need to
        // return 0 and send nothing more.
        if (CicAccess.hasAccess(server, player)) return true;
        player.sendSystemMessage(tr("commincomm.msg.no_access"));
        CicSounds.error(player);
        return false;
    }

    // * === ОТКРЫТЬ GUI ===
    private static int openGui(CommandContext<CommandSourceStack> ctx) {
        // CommandSourceStack.getPlayer() returns null when the source is not a player, such as the
        // console or a command block. The GUI needs a player, so such calls end with 0.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;
        // The menu belongs to the player who typed the command. No saved data changes, so no
        // setDirty call is needed.
        CicGuiManager.openMainMenu(player);
        return 1;
    }

    // * === СОЗДАТЬ БЛОК ===
    private static int create(CommandContext<CommandSourceStack> ctx) {
        // Runs like openGui: a player source is required and the access gate applies.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;

        player.sendSystemMessage(tr("commincomm.msg.block_create_prompt"));
        // No block is created here. The player is registered as waiting for chat input of type
        // CREATE_BLOCK_NAME, and the name they type next is handled by the chat input manager. The
        // payload is null because no existing object is being edited yet. The prompt is sent first
        // so the player knows what to type.
        CicChatInputManager.expect(
                player.getUUID(),
                new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_NAME, null)
        );
        return 1;
    }

    // * === СПИСОК БЛОКОВ ===
    private static int list(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Blocks are stored per owner UUID, so the list shows only the caller's own blocks. The
        // map keys are block names, and the values carry the name and the command.
        Map<String, CicCommandBlock> blocks =
                CicSavedData.get(server).getBlocks(player.getUUID());

        // An empty list still counts as success and returns 1. Only a missing player or a failed
        // access check returns 0 here.
        if (blocks.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_blocks"));
            return 1;
        }

        player.sendSystemMessage(tr("commincomm.msg.blocks_header"));
        for (CicCommandBlock block : blocks.values()) {
            // Each entry shows the block name and its raw command text, before any placeholders
            // are resolved.
            player.sendSystemMessage(tr("commincomm.msg.block_list_entry", block.getName(), block.getCommand()));
        }
        return 1;
    }

    // * === УДАЛИТЬ БЛОК (в корзину) ===
    private static int delete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // The name is looked up only in the caller's own map, so one player cannot delete another
        // player's block that has the same name.
        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // Map.remove both checks for and takes out the block in one step, and returns null when
        // the name is absent. This avoids a separate containsKey call.
        CicCommandBlock removed = data.getBlocks(player.getUUID()).remove(name);
        if (removed != null) {
            // setDirty comes before the trash entry so the removal is saved either way. The trash
            // entry records the owner UUID together with the removed block object.
            data.setDirty();
            CicTrashManager.add(CicTrashEntry.ofCommandBlock(player.getUUID(), removed));
            player.sendSystemMessage(tr("commincomm.msg.block_deleted_cmd", name));
        } else {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found", name));
        }
        // Both outcomes return 1. A missing block is reported only in the message, not through the
        // command result.
        return 1;
    }

    // * === ЗАПУСТИТЬ БЛОК ===
    private static int run(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // The lookup is again scoped to the caller's UUID. A block that exists only under another
        // owner is reported as not found.
        CicCommandBlock block = CicSavedData.get(server).getBlocks(player.getUUID()).get(name);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found", name));
            return 0;
        }

        // * Перед исполнением команда проходит через резолверы плейсхолдеров.
        if (block.getCommand() == null || block.getCommand().isBlank()) {
            // A block with a null or whitespace-only command is refused before placeholder
            // resolution, so nothing empty is sent to the executor.
            player.sendSystemMessage(tr("commincomm.msg.block_no_command_named", name));
            return 0;
        }
        // Resolution has two stages and their order matters. The percent-style placeholders are
        // resolved first, and the angle-bracket resolver then works on that output. Both use the
        // caller's UUID as context. If the angle stage reports failure, its own key and args
        // become the reply, and nothing runs.
        String percentResolved = CicPlaceholderResolver.resolve(server, block.getCommand(), player.getUUID());
        CicAnglePlaceholderResolver.Result angled = CicAnglePlaceholderResolver.resolve(server, percentResolved, player.getUUID());
        if (angled.failed()) {
            player.sendSystemMessage(tr(angled.failureKey(), angled.failureArgs()));
            return 0;
        }
        // Only the fully resolved text is executed. The confirmation is sent after the run call,
        // so it shows that execution was started, not what the command produced.
        CicExecutor.run(server, angled.text());
        player.sendSystemMessage(tr("commincomm.msg.block_run", name));
        return 1;
    }

    // * === ОСТАНОВИТЬ БЛОК ===
    private static int stop(CommandContext<CommandSourceStack> ctx) {
        // The access gate still runs, so a player without access gets the denial message instead
        // of the no-op notice. The name argument is never read.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;
        // Заглушка: только сообщает, что останавливать нечего.
        player.sendSystemMessage(tr("commincomm.msg.block_stop_noop"));
        return 1;
    }

    // * === ПРИВЯЗАТЬ ГРУППУ К ПРЕДМЕТУ В РУКЕ ===
    private static int bind(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Groups live in one server-wide map, unlike blocks, which are kept per owner. Any player
        // who passes the gate can bind to any existing group.
        String groupName = StringArgumentType.getString(ctx, "name");
        if (!CicSavedData.get(server).getGroups().containsKey(groupName)) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }

        // Only the main-hand stack is used. An empty hand is refused so the component is not set
        // on an empty stack.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.bind_need_item"));
            return 0;
        }
        // * Привязка идёт к группе по имени.
        held.set(CicComponents.TRIGGER.get(), groupName);
        // held is the live stack in the player's hand, so setting the TRIGGER data component to
        // the group name changes the item itself. No saved data is touched, so there is no
        // setDirty call.
        player.sendSystemMessage(tr("commincomm.msg.bind_ok_cmd", groupName));
        return 1;
    }

    // * === РЕЖИМ БЛОКА ===
    private static int setBlockMode(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        String modeStr = StringArgumentType.getString(ctx, "mode");
        CicCommandBlock.Mode mode;
        // The mode word is matched without regard to case against the two accepted values. It is
        // parsed before the block lookup, so an invalid mode is reported even when the block name
        // is also wrong.
        if (modeStr.equalsIgnoreCase("normal")) mode = CicCommandBlock.Mode.NORMAL;
        else if (modeStr.equalsIgnoreCase("repeat")) mode = CicCommandBlock.Mode.REPEAT;
        else {
            player.sendSystemMessage(tr("commincomm.msg.block_mode_invalid"));
            return 0;
        }

        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.getUUID()).get(name);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        // The block object is changed in place inside the saved map, and setDirty then marks the
        // data for saving. Without it the change would be lost on restart.
        block.setMode(mode);
        data.setDirty();
        player.sendSystemMessage(mode == CicCommandBlock.Mode.REPEAT
                ? tr("commincomm.msg.block_mode_set_repeat", name)
                : tr("commincomm.msg.block_mode_set_normal", name));
        return 1;
    }

    // * === ИНТЕРВАЛ ПОВТОРЕНИЯ БЛОКА ===
    private static int setBlockInterval(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // The parser already refused values below 0.1 seconds, so fromSeconds only ever receives
        // 0.1 or more.
        double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.getUUID()).get(name);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        // Вводят в секундах (0.10), а внутри хранят тики.
        block.setRepeatIntervalTicks(CicTicks.fromSeconds(seconds));
        data.setDirty();
        // The reply formats the stored tick value, not the seconds the user typed, so any rounding
        // done by the conversion shows up in the confirmation.
        player.sendSystemMessage(tr("commincomm.msg.block_interval_set_cmd", name, CicTicks.format(block.getRepeatIntervalTicks())));
        return 1;
    }

    // * === ПЕРЕКЛЮЧАТЕЛЬ БЛОКА ===
    private static int setBlockActive(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        boolean value = BoolArgumentType.getBool(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.getUUID()).get(name);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found", name));
            return 0;
        }
        // Only the active flag changes. The block's mode and interval stay as they were.
        block.setRepeatActive(value);
        data.setDirty();
        player.sendSystemMessage(value ? tr("commincomm.msg.block_active_on", name) : tr("commincomm.msg.block_active_off", name));
        return 1;
    }

    // * === ЛЮБИМАЯ ПАЛОЧКА ===
    private static int wand(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;

        // The wand is a stick built by CicItems.button with a translated name and two lore lines.
        // The WAND data component set next marks it as the wand.
        ItemStack wand = CicItems.button(
                Items.STICK,
                tr("commincomm.item.wand.name"),
                List.of(tr("commincomm.item.wand.lore1"), tr("commincomm.item.wand.lore2"))
        );
        wand.set(CicComponents.WAND.get(), true);
        // Inventory.add returns false when the stack does not fit. The stick is then dropped into
        // the world at the player, so a full inventory still gets a wand.
        if (!player.getInventory().add(wand)) {
            player.drop(wand, false);
        }
        player.sendSystemMessage(tr("commincomm.msg.wand_given"));
        return 1;
    }

    // * === СПИСОК ЗОН ===
    private static int zoneList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Zones are server-wide and keyed by zone name.
        Map<String, CicZone> zones = CicSavedData.get(server).getZones();
        if (zones.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_zones_cmd"));
            return 1;
        }

        player.sendSystemMessage(tr("commincomm.msg.zones_header"));
        // Each entry passes the name, the dimension and both corner coordinates (x1 y1 z1, then x2
        // y2 z2) in the order the language entry expects.
        zones.values().forEach(z -> player.sendSystemMessage(
                tr("commincomm.msg.zone_list_entry", z.getName(), z.getDimension(), z.getX1(), z.getY1(), z.getZ1(), z.getX2(), z.getY2(), z.getZ2())
        ));
        return 1;
    }

    // * === УДАЛИТЬ ЗОНУ ===
    private static int zoneDelete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // remove returns the old value or null, which decides between the deleted and not-found
        // replies. Both paths return 1.
        if (data.getZones().remove(name) != null) {
            data.setDirty();
            player.sendSystemMessage(tr("commincomm.msg.zone_deleted", name));
        } else {
            player.sendSystemMessage(tr("commincomm.msg.zone_not_found", name));
        }
        return 1;
    }

    // * === ГЛОБАЛЬНЫЕ ПЕРЕМЕННЫЕ ===
    private static int varList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Global variables map a name to an integer value.
        Map<String, Integer> vars = CicSavedData.get(server).getGlobalVars();
        if (vars.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_global_vars"));
            return 1;
        }
        player.sendSystemMessage(tr("commincomm.msg.global_vars_header"));
        // Entries are printed in the map's own iteration order, one line per variable with its
        // name and value.
        vars.forEach((k, v) -> player.sendSystemMessage(tr("commincomm.msg.var_list_entry", k, v)));
        return 1;
    }

    // * === УСТАНОВИТЬ ГЛОБАЛЬНУЮ ПЕРЕМЕННУЮ ===
    private static int varSet(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        int value = IntegerArgumentType.getInteger(ctx, "value");
        CicSavedData data = CicSavedData.get(server);
        // After setting the value and marking it dirty, polled group conditions are rechecked. The
        // recheck comes after the write so it sees the new value.
        data.setGlobalVar(name, value);
        data.setDirty();
        CicGroupEngine.recheckPolledConditions(server); // * Изменилась переменная — перепроверяем условия
        player.sendSystemMessage(tr("commincomm.msg.var_set_value", name, value));
        return 1;
    }

    // * === ИЗМЕНИТЬ ГЛОБАЛЬНУЮ ПЕРЕМЕННУЮ НА ДЕЛЬТУ ===
    private static int varAdd(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        int delta = IntegerArgumentType.getInteger(ctx, "delta");
        CicSavedData data = CicSavedData.get(server);
        // addGlobalVar applies the delta, and the reply reads the value back with getGlobalVar so
        // it shows the result, not the delta. Example: x is 5 and delta is -2, so the reply shows
        // 3.
        data.addGlobalVar(name, delta);
        data.setDirty();
        // The recheck runs after the add, for the same reason as in varSet.
        CicGroupEngine.recheckPolledConditions(server); // * Изменилась переменная — перепроверяем условия
        player.sendSystemMessage(tr("commincomm.msg.var_set_value", name, data.getGlobalVar(name)));
        return 1;
    }

    // * === УДАЛИТЬ ГЛОБАЛЬНУЮ ПЕРЕМЕННУЮ ===
    private static int varDelete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // The result of the delete is not checked, so the deleted message is sent whether or not
        // the name existed.
        data.deleteGlobalVar(name);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.var_deleted", name));
        return 1;
    }

    // * === ПЕРСОНАЛЬНЫЕ ПЕРЕМЕННЫЕ ===
    private static int pvarList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Player variables are nested: variable name, then player UUID, then value. The list
        // prints each variable with v.size(), the number of players who hold it, not their values.
        Map<String, Map<UUID, Integer>> vars = CicSavedData.get(server).getPlayerVars();
        if (vars.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_pvars"));
            return 1;
        }
        player.sendSystemMessage(tr("commincomm.msg.pvars_header"));
        vars.forEach((k, v) -> player.sendSystemMessage(tr("commincomm.msg.pvar_list_entry", k, v.size())));
        return 1;
    }

    // * === УСТАНОВИТЬ ПЕРСОНАЛЬНУЮ ПЕРЕМЕННУЮ ИГРОКУ ===
    private static int pvarSet(CommandContext<CommandSourceStack> ctx) {
        // Shares pvarChange with pvarAdd. The true flag picks the "value" argument and the set
        // operation.
        return pvarChange(ctx, true);
    }

    // * === ИЗМЕНИТЬ ПЕРСОНАЛЬНУЮ ПЕРЕМЕННУЮ ИГРОКА НА ДЕЛЬТУ ===
    private static int pvarAdd(CommandContext<CommandSourceStack> ctx) {
        // The false flag picks the "delta" argument and the add operation.
        return pvarChange(ctx, false);
    }

    // * Общая часть pvar set/add: ник разрешается в UUID через CicAccess.resolveUuid
    private static int pvarChange(CommandContext<CommandSourceStack> ctx, boolean set) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String varName = StringArgumentType.getString(ctx, "varName");
        String nick = StringArgumentType.getString(ctx, "nick");
        // The argument name depends on the flag because the set branch declares "value" and the
        // add branch declares "delta". Asking Brigadier for a name the parsed path does not
        // contain would throw.
        int amount = IntegerArgumentType.getInteger(ctx, set ? "value" : "delta");

        // The nick typed by the user is resolved to a UUID. An empty Optional ends the command
        // with player_not_found before anything is written.
        java.util.Optional<UUID> uuid = CicAccess.resolveUuid(server, nick);
        if (uuid.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.player_not_found", nick));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        // Values are keyed by UUID, not by nick, so the stored value belongs to the account found
        // by resolveUuid.
        if (set) data.setPlayerVar(varName, uuid.get(), amount);
        else data.addPlayerVar(varName, uuid.get(), amount);
        data.setDirty();
        CicGroupEngine.recheckPolledConditions(server); // * Изменилась переменная — перепроверяем условия
        // The value is read back after the write. Example: score is 10 for that player and the add
        // delta is 5, so the reply shows 15. With set and value 5, it shows 5.
        player.sendSystemMessage(tr("commincomm.msg.pvar_set_value", varName, nick, data.getPlayerVar(varName, uuid.get())));
        return 1;
    }

    // * === УДАЛИТЬ ПЕРСОНАЛЬНУЮ ПЕРЕМЕННУЮ У ВСЕХ ===
    private static int pvarDelete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String varName = StringArgumentType.getString(ctx, "varName");
        CicSavedData data = CicSavedData.get(server);
        // This removes the variable for every player at once, and the reply is sent without
        // checking whether it existed.
        data.deletePlayerVar(varName);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.pvar_deleted_all", varName));
        return 1;
    }

    // * === ГРУППЫ ===
    // * Создание новой группы: имя ждём в чате.
    private static int groupCreate(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;

        // Works like block creation: the name arrives later through chat, with type
        // CREATE_GROUP_NAME and no payload.
        player.sendSystemMessage(tr("commincomm.msg.group_create_prompt"));
        CicChatInputManager.expect(
                player.getUUID(),
                new CicPendingInput(CicPendingInput.Type.CREATE_GROUP_NAME, null)
        );
        return 1;
    }

    private static int groupList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        // Group names are the map keys. Each entry combines saved settings with the engine's live
        // running state.
        Map<String, CicGroup> groups = CicSavedData.get(server).getGroups();
        if (groups.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_groups"));
            return 1;
        }
        player.sendSystemMessage(tr("commincomm.msg.groups_header"));
        for (CicGroup g : groups.values()) {
            // Running state comes from CicGroupEngine by name, not from saved data. The repeat and
            // public parts fall back to an empty literal so the entry's placeholders are always
            // filled. The argument order is name, number of functions, status, repeat, public.
            Component status = CicGroupEngine.isRunning(g.getName())
                    ? tr("commincomm.msg.group_status_running")
                    : tr("commincomm.msg.group_status_stopped");
            Component repeat = g.getRepeatTrigger() != null
                    ? tr("commincomm.msg.group_status_repeat", repeatSummary(g.getRepeatTrigger()))
                    : Component.literal("");
            Component pub = g.isPublicAccess()
                    ? tr("commincomm.msg.group_status_public")
                    : Component.literal("");
            player.sendSystemMessage(tr("commincomm.msg.group_list_entry", g.getName(), g.getFunctions().size(), status, repeat, pub));
        }
        return 1;
    }

    // * Короткая строка расписания для чата
    private static Component repeatSummary(CicRepeatTrigger rt) {
        // This switch expression over the trigger kind has no default, so it must cover every
        // constant. A new kind added to the enum would stop this method from compiling until it is
        // handled here. Daily times are zero-padded: hour 7 and minute 5 become "07:05".
        return switch (rt.getKind()) {
            case ZONE_PRESENCE -> tr("commincomm.msg.repeat_summary_zone", rt.getTargetId());
            case SCHEDULE_DAILY -> tr("commincomm.msg.repeat_summary_daily", String.format("%02d:%02d", rt.getHour(), rt.getMinute()));
            case SCHEDULE_EVERY_N -> tr("commincomm.msg.repeat_summary_every", rt.getIntervalMinutes());
        };
    }

    private static int groupDelete(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        CicSavedData data = CicSavedData.get(server);
        // The group leaves the map first, and its running tasks are then stopped through the
        // engine. Only after that is the removal marked dirty and the group object moved to the
        // trash, so nothing keeps running a group that is no longer saved.
        CicGroup removed = data.getGroups().remove(name);
        if (removed != null) {
            CicGroupEngine.stop(removed); // * Сначала прибиваем все задачи
            data.setDirty();
            CicTrashManager.add(CicTrashEntry.ofGroup(removed));
            player.sendSystemMessage(tr("commincomm.msg.group_deleted_cmd", name));
        } else {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
        }
        return 1;
    }

    // * === КОРЗИНА ===
    private static int trashList(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        if (!checkAccess(player, ctx.getSource().getServer())) return 0;

        // Expired entries are purged first, so the empty check and the list only see entries that
        // are still restorable.
        CicTrashManager.purgeExpired(System.currentTimeMillis());
        Map<Integer, CicTrashEntry> entries = CicTrashManager.all();
        if (entries.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.gui.trash.empty"));
            return 1;
        }
        player.sendSystemMessage(tr("commincomm.msg.trash_header"));
        long now = System.currentTimeMillis();
        for (var e : entries.entrySet()) {
            long remainingMs = CicTrashManager.remainingMillis(e.getValue(), now);
            // FOREVER is a sentinel for entries that never expire. Other values become m:ss, with
            // minutes not wrapped into hours. Example: 125000 ms gives 2 minutes and 5 seconds,
            // shown as "2:05". 3725000 ms gives "62:05".
            Component timeLabel = remainingMs == CicTrashManager.FOREVER
                    ? tr("commincomm.gui.trash.forever")
                    : Component.literal((remainingMs / 60000) + ":" + String.format("%02d", (remainingMs / 1000) % 60));
            // The map key is the id that trash restore expects. It is at least 1, as the restore
            // argument requires.
            player.sendSystemMessage(tr("commincomm.msg.trash_list_entry", e.getKey(), e.getValue().describe(), timeLabel));
        }
        player.sendSystemMessage(tr("commincomm.msg.trash_restore_hint"));
        return 1;
    }

    private static int trashRestore(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        int id = IntegerArgumentType.getInteger(ctx, "id");
        // CicTrashActions.restore returns the reply component itself, success or failure, so this
        // handler always returns 1 and leaves the outcome to the message.
        player.sendSystemMessage(CicTrashActions.restore(server, id));
        return 1;
    }

    // * === ЭКСПОРТ ===
    // * JSON группы пишется в лог сервера, игроку — только подтверждение.
    private static int groupExport(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        CicGroup g = CicSavedData.get(server).getGroups().get(name);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // The export JSON goes only to the server log, tagged with the group name. The player gets
        // just a confirmation and never sees the JSON in chat.
        String json = CicGroupExport.toJson(g);
        CommInCommMod.LOGGER.info("CommInComm group export '{}': {}", name, json);
        player.sendSystemMessage(tr("commincomm.msg.group_exported_cmd", name));
        return 1;
    }

    // * === ПРОДВИНУТЫЕ КОМАНДЫ ДОБАВЛЕНИЯ ФУНКЦИЙ В ГРУППУ ===
    // * Добавить «выполнить команду» в группу по имени: саму команду ждём в чате.
    private static int groupAddCommand(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // The group's existence is checked before prompting, so a wrong name fails now instead of
        // after the player types the command. The pending input carries the group name so the chat
        // handler knows which group to append to.
        if (!CicSavedData.get(server).getGroups().containsKey(name)) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        player.sendSystemMessage(tr("commincomm.msg.group_add_command_prompt", name));
        CicChatInputManager.expect(player.getUUID(),
                new CicPendingInput(CicPendingInput.Type.GROUP_ADD_COMMAND, name));
        return 1;
    }

    // * Добавить таймер-паузу; длительность вводится в секундах и хранится в тиках.
    private static int groupAddTimer(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        double seconds = DoubleArgumentType.getDouble(ctx, "seconds");
        // Seconds are converted to ticks before the group lookup. The parser already refused
        // values below 0.1.
        int ticks = CicTicks.fromSeconds(seconds);

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(name);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        CicTimerFunction timer = new CicTimerFunction(ticks);
        // The timer is appended at the end of the function list. The reply includes the new size,
        // which is the timer's 1-based position. settimerrandom expects a 0-based index, so a
        // reply showing 3 means index 2.
        g.getFunctions().add(timer);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.timer_added", CicTicks.format(ticks), name, g.getFunctions().size()));
        return 1;
    }

    // * Задать диапазон случайной паузы для таймера по индексу функции (в секундах).
    // * Сброс диапазона — вариант «off».
    private static int groupTimerRandomSet(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int index = IntegerArgumentType.getInteger(ctx, "index");
        double min = DoubleArgumentType.getDouble(ctx, "min");
        double max = DoubleArgumentType.getDouble(ctx, "max");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(name);
        // The checks short-circuit in order: group present, index in bounds, then the element at
        // that index is a timer. The bounds check comes before get(index), so an out-of-range
        // index falls into the same reply instead of throwing. The pattern variable timer is bound
        // only when every check passes.
        if (g == null || index < 0 || index >= g.getFunctions().size()
                || !(g.getFunctions().get(index) instanceof CicTimerFunction timer)) {
            player.sendSystemMessage(tr("commincomm.msg.timer_function_not_found"));
            return 0;
        }
        // Both ends are converted to ticks separately and passed to the timer as given. The reply
        // formats the tick values.
        int minTicks = CicTicks.fromSeconds(min);
        int maxTicks = CicTicks.fromSeconds(max);
        timer.setRandomRange(minTicks, maxTicks);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.timer_random_set", CicTicks.format(minTicks), CicTicks.format(maxTicks)));
        return 1;
    }

    // * Сбросить случайный диапазон таймера — вернуть точный интервал.
    private static int groupTimerRandomOff(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String name = StringArgumentType.getString(ctx, "name");
        int index = IntegerArgumentType.getInteger(ctx, "index");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(name);
        if (g == null || index < 0 || index >= g.getFunctions().size()
                || !(g.getFunctions().get(index) instanceof CicTimerFunction timer)) {
            player.sendSystemMessage(tr("commincomm.msg.timer_function_not_found"));
            return 0;
        }
        // After clearing the range, the reply shows the timer's fixed tick count, which was set
        // when the timer was added.
        timer.clearRandomRange();
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.timer_random_off", CicTicks.format(timer.getTicks())));
        return 1;
    }

    // * Добавить функцию «условие» в группу по имени: /cic group addcondition <group> <kind> <target>.
    // * kind — имя CicConditionSpec.Kind (без учёта регистра), target — имя зоны, id или число.
    private static int groupAddCondition(CommandContext<CommandSourceStack> ctx) {
        // Entry for the path that ends at target. The x y z arguments are not present on this
        // path.
        return addConditionInternal(ctx, false); // * Без координаты
    }

    // * То же, но с координатой X Y Z.
    private static int groupAddConditionAt(CommandContext<CommandSourceStack> ctx) {
        // Entry for the longer path. Only here may x y z be read.
        return addConditionInternal(ctx, true); // * С координатой
    }

    private static int addConditionInternal(CommandContext<CommandSourceStack> ctx, boolean withCoordinate) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String groupName = StringArgumentType.getString(ctx, "name");
        String kindStr = StringArgumentType.getString(ctx, "kind");
        String target = StringArgumentType.getString(ctx, "target");
        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        CicConditionSpec.Kind kind;
        try {
            // The kind name is upper-cased with Locale.ROOT so the result does not depend on the
            // server's locale. For example, a Turkish default locale would map "i" to a dotted
            // capital I. Any name that is not a constant makes valueOf throw
            // IllegalArgumentException, which becomes the unknown-kind reply.
            kind = CicConditionSpec.Kind.valueOf(kindStr.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(tr("commincomm.msg.condition_kind_unknown", kindStr));
            return 0;
        }
        // * Переменные условие добавляется отдельной командой /cic group addvarcondition
        if (kind == CicConditionSpec.Kind.VAR_COMPARE || kind == CicConditionSpec.Kind.PVAR_COMPARE) {
            // The variable kinds need a scope, a comparator and a value, which this command's
            // arguments do not carry. They are redirected to addvarcondition and no spec is
            // created.
            player.sendSystemMessage(tr("commincomm.msg.use_addvarcondition"));
            return 0;
        }
        CicConditionSpec spec = new CicConditionSpec(kind);
        // For ONLINE_AT_LEAST, target must be an integer and becomes the threshold, with no target
        // id set. Example: "5" gives threshold 5, while "five" is refused.
        if (kind == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            try {
                spec.setThreshold(Integer.parseInt(target));
            } catch (NumberFormatException e) {
                player.sendSystemMessage(tr("commincomm.msg.online_at_least_needs_number"));
                return 0;
            }
        } else {
            // * ZONE_ENTER ссылается на СОЗДАННУЮ зону — при добавлении проверяем, что она есть
            if (kind == CicConditionSpec.Kind.ZONE_ENTER && !data.getZones().containsKey(target)) {
                // ZONE_ENTER is accepted only for a zone that already exists, and the reply hints
                // at creating it first.
                player.sendSystemMessage(tr("commincomm.msg.zone_not_found_create_hint", target));
                return 0;
            }
            String normalized;
            try {
                // Other kinds pass the target through normalizeForKind. If it throws
                // IllegalArgumentException, the exception message is shown in red using the §
                // color code. Only the normalized string is stored as the target id.
                normalized = CicResourceIds.normalizeForKind(kind, target);
            } catch (IllegalArgumentException e) {
                player.sendSystemMessage(Component.literal("§c" + e.getMessage()));
                return 0;
            }
            spec.setTargetId(normalized);
        }
        // Coordinates are set only on the x y z path, with the hasCoordinate flag turned on.
        // Reading x y z on the shorter path would throw, which is why the flag from the entry
        // method guards this block.
        if (withCoordinate) {
            spec.setHasCoordinate(true);
            spec.setX(IntegerArgumentType.getInteger(ctx, "x"));
            spec.setY(IntegerArgumentType.getInteger(ctx, "y"));
            spec.setZ(IntegerArgumentType.getInteger(ctx, "z"));
        }
        g.getFunctions().add(new CicConditionFunction(spec));
        data.setDirty();
        // The reply echoes kindStr exactly as typed, not the enum name, together with the group's
        // new function count.
        player.sendSystemMessage(tr("commincomm.msg.condition_added", kindStr, groupName, g.getFunctions().size()));
        return 1;
    }

    // * Условие на переменную: /cic group addvarcondition <group> <scope> <varName> <comparator> <value>
    // * scope: var|pvar; comparator: gte|eq|lte (или >= = == <=).
    private static int groupAddVarCondition(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String scope = StringArgumentType.getString(ctx, "scope");
        String varName = StringArgumentType.getString(ctx, "varName");
        String comparatorStr = StringArgumentType.getString(ctx, "comparator");
        int value = IntegerArgumentType.getInteger(ctx, "value");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The comparator is parsed before the scope, so a bad comparator is reported first when
        // both are wrong.
        CicConditionSpec.Comparator comparator = parseComparator(comparatorStr);
        if (comparator == null) {
            player.sendSystemMessage(tr("commincomm.msg.comparator_invalid"));
            return 0;
        }
        CicConditionSpec.Kind kind;
        if (scope.equalsIgnoreCase("var")) {
            kind = CicConditionSpec.Kind.VAR_COMPARE;
        } else if (scope.equalsIgnoreCase("pvar")) {
            kind = CicConditionSpec.Kind.PVAR_COMPARE;
        } else {
            player.sendSystemMessage(tr("commincomm.msg.scope_invalid"));
            return 0;
        }
        CicConditionSpec spec = new CicConditionSpec(kind);
        // For variable conditions the target id holds the variable name and the threshold holds
        // the comparison value. Example: pvar coins gte 10 is true when the player's coins are 10
        // or more.
        spec.setTargetId(varName);
        spec.setComparator(comparator);
        spec.setThreshold(value);
        g.getFunctions().add(new CicConditionFunction(spec));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.var_condition_added", groupName));
        return 1;
    }

    private static CicConditionSpec.Comparator parseComparator(String s) {
        // Input is lower-cased with Locale.ROOT, then matched against word and symbol aliases.
        // Example: "GTE" and ">=" both give GTE, "==" gives EQ, and "!=" gives null, which the
        // caller reports as invalid.
        return switch (s.toLowerCase(java.util.Locale.ROOT)) {
            case "gte", ">=" -> CicConditionSpec.Comparator.GTE;
            case "eq", "=", "==" -> CicConditionSpec.Comparator.EQ;
            case "lte", "<=" -> CicConditionSpec.Comparator.LTE;
            default -> null;
        };
    }

    // * Добавить сообщение в группу: /cic group addmessage <group> <recipient> <channel> <text...>
    // * recipient: ник / actor / all; channel — имя CicMessageFunction.Channel; text — остаток строки.
    private static int groupAddMessage(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String recipientStr = StringArgumentType.getString(ctx, "recipient");
        String channelStr = StringArgumentType.getString(ctx, "channel");
        String text = StringArgumentType.getString(ctx, "text");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        CicMessageFunction.Channel channel;
        try {
            // The channel name is upper-cased with Locale.ROOT and resolved by valueOf, and an
            // unknown name becomes the channel_invalid reply. Channel is parsed before recipient,
            // so a bad channel is reported first.
            channel = CicMessageFunction.Channel.valueOf(channelStr.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(tr("commincomm.msg.channel_invalid"));
            return 0;
        }
        CicMessageFunction.Recipient recipient;
        String targetName = null;
        // "actor" and "all" are matched without regard to case. Any other word becomes a SPECIFIC
        // recipient with that word kept as the target name. This means a player literally named
        // actor or all can only be reached through those modes.
        if (recipientStr.equalsIgnoreCase("actor")) {
            recipient = CicMessageFunction.Recipient.ACTOR;
        } else if (recipientStr.equalsIgnoreCase("all")) {
            recipient = CicMessageFunction.Recipient.ALL;
        } else {
            recipient = CicMessageFunction.Recipient.SPECIFIC;
            targetName = recipientStr;
        }
        // text comes from a greedy argument, so it keeps every space and word after the channel,
        // exactly as typed.
        g.getFunctions().add(new CicMessageFunction(recipient, targetName, channel, text));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.message_added", groupName, g.getFunctions().size()));
        return 1;
    }

    // * Добавить шанс: /cic group addchance <group> <percent>
    private static int groupAddChance(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        int percent = IntegerArgumentType.getInteger(ctx, "percent");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The parser already limits percent to 0 through 100, so no range check is needed here.
        g.getFunctions().add(new CicChanceFunction(percent));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.chance_added", percent, groupName, g.getFunctions().size()));
        return 1;
    }

    // * Добавить функцию персональной переменной: /cic group addpvarfunc <group> <target> <varName> <delta>.
    // * target: actor (актёр) или конкретный nick.
    private static int groupAddPlayerVarFunc(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String target = StringArgumentType.getString(ctx, "target");
        String varName = StringArgumentType.getString(ctx, "varName");
        int delta = IntegerArgumentType.getInteger(ctx, "delta");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        CicPlayerVariableFunction.Target targetMode;
        String specificName = null;
        // As with messages, only "actor" is a keyword. Any other target is stored as a specific
        // player name, with no lookup at this point.
        if (target.equalsIgnoreCase("actor")) {
            targetMode = CicPlayerVariableFunction.Target.ACTOR;
        } else {
            targetMode = CicPlayerVariableFunction.Target.SPECIFIC;
            specificName = target;
        }
        g.getFunctions().add(new CicPlayerVariableFunction(varName, delta, targetMode, specificName));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.pvar_function_added", groupName));
        return 1;
    }

    // * Добавить функцию случайной команды: /cic group addrandomcommand <group> <cmd1;cmd2;...>.
    // * Варианты разделяются ';' (без '/', как и для обычной команды).
    private static int groupAddRandomCommand(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String optionsRaw = StringArgumentType.getString(ctx, "options");

        // * Режем по ';', чистим пробелы и ведущий слэш, пустые отбрасываем
        List<String> options = java.util.Arrays.stream(optionsRaw.split(";"))
                .map(String::trim)
                .map(s -> s.startsWith("/") ? s.substring(1) : s)
                .filter(s -> !s.isEmpty())
                .toList();
        // Options are checked before the group lookup, so an input of only separators is reported
        // even for a missing group.
        if (options.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.random_command_needs_one"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The cleaned list is stored in one function. The reply counts the options, not the
        // group's functions.
        g.getFunctions().add(new CicRandomCommandFunction(options));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.random_command_added", options.size(), groupName));
        return 1;
    }

    // * Установить повтор по зоне: /cic group setrepeat <group> zone <zoneName> <cooldown>.
    private static int groupSetRepeatZone(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String zoneName = StringArgumentType.getString(ctx, "zoneName");
        int cooldown = IntegerArgumentType.getInteger(ctx, "cooldown");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // Both the group and the zone must exist. The zone is referenced by name, and cooldown is
        // at least 1 by parser rule.
        if (!data.getZones().containsKey(zoneName)) {
            player.sendSystemMessage(tr("commincomm.msg.zone_not_found", zoneName));
            return 0;
        }
        // Setting a trigger replaces any earlier one, since a group holds one repeat trigger.
        g.setRepeatTrigger(CicRepeatTrigger.zonePresence(zoneName, cooldown));
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.repeat_zone_set_cmd", groupName, zoneName, cooldown));
        return 1;
    }

    // * Повтор по расписанию: ежедневно в HH:MM. /cic group setrepeat <group> daily <hour> <minute>
    private static int groupSetRepeatDaily(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        int hour = IntegerArgumentType.getInteger(ctx, "hour");
        int minute = IntegerArgumentType.getInteger(ctx, "minute");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // After the daily trigger is set, the engine's runtime mark for this group is reset to -1,
        // meaning it has not fired yet, so the new schedule is not judged against a mark left by
        // an earlier trigger.
        g.setRepeatTrigger(CicRepeatTrigger.scheduleDaily(hour, minute));
        // * -1 = «ещё не срабатывало» — сбрасываем отметку последнего срабатывания.
        CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.repeat_daily_set", groupName, String.format("%02d:%02d", hour, minute)));
        return 1;
    }

    // * Повтор каждые N минут: /cic group setrepeat <group> every <minutes>
    private static int groupSetRepeatEveryN(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // Sets the every-N-minutes trigger, with minutes at least 1 by parser rule, and resets the
        // same runtime mark as the daily mode.
        g.setRepeatTrigger(CicRepeatTrigger.scheduleEveryN(minutes));
        // * -1 = «ещё не срабатывало» — сбрасываем отметку последнего срабатывания.
        CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.repeat_every_set", groupName, minutes));
        return 1;
    }

    // * Выключить повтор: /cic group setrepeat <group> off
    private static int groupSetRepeatOff(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // A null trigger turns repeating off. groupList then shows an empty repeat part for this
        // group.
        g.setRepeatTrigger(null);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.repeat_off_cmd", groupName));
        return 1;
    }

    // * Флаг публичности: /cic group setpublic <group> <true|false>
    // * Публичную группу может запустить любой через /event <имя>.
    private static int groupSetPublic(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        boolean value = BoolArgumentType.getBool(ctx, "value");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // The public flag decides whether /event can run this group. /cic group run does not check
        // it.
        g.setPublicAccess(value);
        data.setDirty();
        player.sendSystemMessage(value
                ? tr("commincomm.msg.public_on", groupName)
                : tr("commincomm.msg.public_off", groupName));
        return 1;
    }

    // * Частный кулдаун ивента: /cic group seteventcooldown <group> <none|24h|daily>
    private static int groupSetEventCooldown(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        String modeStr = StringArgumentType.getString(ctx, "mode");

        // The mode word is matched after lower-casing with Locale.ROOT: none, 24h or daily.
        // Anything else gives null, which is rejected before the group lookup.
        CicGroup.EventCooldownMode mode = switch (modeStr.toLowerCase(java.util.Locale.ROOT)) {
            case "none" -> CicGroup.EventCooldownMode.NONE;
            case "24h" -> CicGroup.EventCooldownMode.EVERY_24H;
            case "daily" -> CicGroup.EventCooldownMode.DAILY_MIDNIGHT;
            default -> null;
        };
        if (mode == null) {
            player.sendSystemMessage(tr("commincomm.msg.event_cooldown_mode_invalid"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        g.setEventCooldownMode(mode);
        data.setDirty();
        // The reply echoes the mode word as typed, not the enum constant name.
        player.sendSystemMessage(tr("commincomm.msg.event_cooldown_set", groupName, modeStr));
        return 1;
    }

    // * Кулдаун группы: /cic group setcooldown <group> <seconds>
    private static int groupSetCooldown(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;
        String groupName = StringArgumentType.getString(ctx, "name");
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(groupName);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", groupName));
            return 0;
        }
        // Zero is allowed by the parser and picks the cooldown_off reply. Any positive value is
        // echoed as a number of seconds.
        g.setGroupCooldownSeconds(seconds);
        data.setDirty();
        player.sendSystemMessage(seconds > 0
                ? tr("commincomm.msg.group_cooldown_set_cmd", groupName, seconds)
                : tr("commincomm.msg.group_cooldown_off", groupName));
        return 1;
    }

    // * Запустить группу по имени (запускающий = актёр для actor-функций).
    private static int groupRun(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        // Unlike /event, this path ignores the public flag, and the caller only needs to pass the
        // access gate.
        CicGroup g = CicSavedData.get(server).getGroups().get(name);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // A group with no functions is refused before the engine is called, so an empty run never
        // starts.
        if (g.getFunctions().isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.group_empty_named", name));
            return 0;
        }
        // * Кулдаун группы (если задан) — запуск в окне кулдауна отменяется
        if (!CicGroupEngine.start(server, g, player.getUUID())) {
            player.sendSystemMessage(tr("commincomm.msg.group_on_cooldown"));
            return 0;
        }
        player.sendSystemMessage(tr("commincomm.msg.group_started", name));
        return 1;
    }

    // * Остановить группу (все её задачи).
    private static int groupStop(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        if (!checkAccess(player, server)) return 0;

        String name = StringArgumentType.getString(ctx, "name");
        CicGroup g = CicSavedData.get(server).getGroups().get(name);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // Stops the group's tasks through the engine and changes no saved data. The reply is sent
        // whether or not anything was running.
        CicGroupEngine.stop(g);
        player.sendSystemMessage(tr("commincomm.msg.group_stopped", name));
        return 1;
    }

    // * Запустить ПУБЛИЧНУЮ группу по имени: /event <группа>. Доступно всем, без проверки доступа к моду.
    // * Приватные группы сюда не пускаем.
    private static int event(CommandContext<CommandSourceStack> ctx) {
        // No checkAccess here, so any player may call /event. The public flag, the function list
        // and the two cooldowns take the place of the gate, and they are checked in that order.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return 0;
        MinecraftServer server = ctx.getSource().getServer();
        String name = StringArgumentType.getString(ctx, "name");

        CicSavedData data = CicSavedData.get(server);
        CicGroup g = data.getGroups().get(name);
        if (g == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found_named", name));
            return 0;
        }
        // * Приватную в ивент не пускаем — только через /cic group run
        if (!g.isPublicAccess()) {
            player.sendSystemMessage(tr("commincomm.msg.event_not_public"));
            return 0;
        }
        if (g.getFunctions().isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.group_empty"));
            return 0;
        }
        // * Частный кулдаун ивента (per-player, per-group)
        long now = System.currentTimeMillis();
        // Cooldowns are kept per group name and map each player's UUID to the epoch millis of that
        // player's last successful /event run. A player with no entry skips the wait check.
        Map<UUID, Long> cooldowns = data.getEventCooldowns(name);
        Long last = cooldowns.get(player.getUUID());
        if (last != null) {
            // The wait depends on the group's current mode, so changing the mode later applies
            // straight away to existing timestamps.
            long remainingMillis = remainingCooldownMillis(g.getEventCooldownMode(), last, now);
            if (remainingMillis > 0) {
                player.sendSystemMessage(tr("commincomm.msg.event_cooldown_wait", formatDuration(remainingMillis)));
                return 0;
            }
        }
        // * Общий кулдаун группы (на запуск) — активный запуск не пройдёт
        if (!CicGroupEngine.start(server, g, player.getUUID())) {
            player.sendSystemMessage(tr("commincomm.msg.event_group_cooldown"));
            return 0;
        }
        // The timestamp is recorded only after a successful start, and it is the same now value
        // used in the check.
        cooldowns.put(player.getUUID(), now);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.event_started", name));
        return 1;
    }

    // * Сколько миллисекунд ещё ждать до следующего запуска ивента (0 = можно уже).
    private static long remainingCooldownMillis(CicGroup.EventCooldownMode mode, long last, long now) {
        // Returns how long the player must still wait, never negative. Example for EVERY_24H: last
        // is 0 and now is 3600000, so 86400000 - 3600000 = 82800000 ms, which formatDuration shows
        // as 23ч 0м.
        return switch (mode) {
            case NONE -> 0;
            case EVERY_24H -> Math.max(0, (last + 24L * 60L * 60L * 1000L) - now);
            case DAILY_MIDNIGHT -> {
                // * Раз в календарный день (локальная полночь). Если последний запуск
                // * БЫЛ в другой календарный день — ждать нечего.
                // * Если сегодня уже был запуск — доступно со следующей полуночи. Так даже /event в 00:05
                // * сработает, если последний был вчера.
                java.time.LocalDate lastDate = java.time.Instant.ofEpochMilli(last)
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                // Today is read from the system clock instead of from the now parameter. If the
                // last run fell on an earlier date, the wait is zero. Otherwise it lasts until the
                // next local midnight. Example: a run at 23:50 means waiting 10 minutes, and after
                // midnight the date no longer matches.
                java.time.LocalDate today = java.time.LocalDate.now();
                if (!lastDate.equals(today)) yield 0; // * Уже другой день — можно
                long nextMidnight = today.plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault())
                        .toInstant().toEpochMilli();
                yield Math.max(0, nextMidnight - now);
            }
        };
    }

    // * Компактное время ожидания: «2ч 15м», «42м 10с», «12с».
    private static String formatDuration(long millis) {
        // Time is cut down to whole seconds. Hours replace the seconds part and seconds are shown
        // only below an hour. Example: 8110000 ms is 8110 s, giving 2 hours and 15 minutes, shown
        // as "2ч 15м". 2530000 ms gives "42м 10с", and 999 ms gives "0с".
        long totalSeconds = millis / 1000;
        long h = totalSeconds / 3600;
        long m = (totalSeconds % 3600) / 60;
        long s = totalSeconds % 60;
        if (h > 0) return h + "ч " + m + "м";
        if (m > 0) return m + "м " + s + "с";
        return s + "с";
    }

    // * === АДМИНСКИЕ КОМАНДЫ (только для опов) ===
    // * Пригласить игрока по нику.
    private static int adminInvite(CommandContext<CommandSourceStack> ctx) {
        // * UUID узнаём через CicAccess.resolveUuid; само приглашение хранит только UUID.
        MinecraftServer server = ctx.getSource().getServer();
        // The admin branch is limited by permission level 2 in register, not by checkAccess. It
        // never calls getPlayer, so it also works from the console.
        String name = StringArgumentType.getString(ctx, "name");
        java.util.Optional<UUID> uuid = CicAccess.resolveUuid(server, name);
        if (uuid.isEmpty()) {
            // sendFailure goes to the command source and shows the failure in the usual error
            // style.
            ctx.getSource().sendFailure(tr("commincomm.msg.player_not_found_full", name));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        // The invite list holds only the UUID, not the name. The add result is not checked, so
        // inviting someone twice still replies with invite_ok.
        data.getInvited().add(uuid.get());
        data.setDirty();
        // The broadcast flag is true, so other operators are notified as well as the sender. The
        // message is built lazily through the supplier.
        ctx.getSource().sendSuccess(() -> tr("commincomm.msg.invite_ok", name), true);
        // * Если игрок онлайн — пересылаем ему дерево команд и уведомляем
        ServerPlayer online = server.getPlayerList().getPlayer(uuid.get());
        if (online != null) {
            // If the invited player is online, the command tree is sent to them again so their
            // client's command list reflects the change, and they are notified. Offline players
            // get neither step.
            server.getCommands().sendCommands(online);
            online.sendSystemMessage(tr("commincomm.msg.invite_notify_target"));
        }
        return 1;
    }

    // * Убрать приглашение; настоящих опов убрать нельзя.
    private static int adminRemove(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        String name = StringArgumentType.getString(ctx, "name");
        java.util.Optional<UUID> uuid = CicAccess.resolveUuid(server, name);
        if (uuid.isEmpty()) {
            ctx.getSource().sendFailure(tr("commincomm.msg.player_not_found", name));
            return 0;
        }
        // * Настоящие опы не удаляются — вообще не проходили этот механизм
        if (server.getPlayerList().isOp(new GameProfile(uuid.get(), name))) {
            // Operator status is checked with a GameProfile built from the resolved UUID and the
            // typed name. Operators keep access through their op status and cannot be removed
            // here, so they get cannot_remove_op instead.
            ctx.getSource().sendFailure(tr("commincomm.msg.cannot_remove_op"));
            return 0;
        }
        CicSavedData data = CicSavedData.get(server);
        // The result of remove tells whether the UUID was on the list. A player who was not
        // invited gets not_invited, and nothing is marked dirty.
        if (!data.getInvited().remove(uuid.get())) {
            ctx.getSource().sendFailure(tr("commincomm.msg.not_invited"));
            return 0;
        }
        data.setDirty();
        ctx.getSource().sendSuccess(() -> tr("commincomm.msg.access_revoked", name), true);
        return 1;
    }

    // * Список: настоящие опы + приглашённые.
    private static int adminList(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        // The admin list uses broadcast false, so only the sender sees it. Operators come first,
        // listed by name from the server's op list.
        ctx.getSource().sendSuccess(() -> tr("commincomm.msg.admin_ops_header"), false);
        for (String opName : server.getPlayerList().getOpNames()) {
            ctx.getSource().sendSuccess(() -> tr("commincomm.msg.admin_op_entry", opName), false);
        }
        CicSavedData data = CicSavedData.get(server);
        ctx.getSource().sendSuccess(() -> tr("commincomm.msg.admin_invited_header"), false);
        // The placeholder line is sent only when the invite list is empty. The loop below then has
        // no entries.
        if (data.getInvited().isEmpty()) {
            ctx.getSource().sendSuccess(() -> tr("commincomm.msg.admin_nobody"), false);
        }
        for (UUID uuid : data.getInvited()) {
            // * Показываем имя онлайн-игрока, если он сейчас на сервере; иначе сам UUID
            String name = resolveNameForDisplay(server, uuid);
            // The name is resolved before the lambda, so the supplier captures a fixed string for
            // each entry.
            ctx.getSource().sendSuccess(() -> tr("commincomm.msg.admin_invited_entry", name), false);
        }
        return 1;
    }

    private static String resolveNameForDisplay(MinecraftServer server, UUID uuid) {
        // Only online players are looked up, so an invited player who is offline is shown by UUID
        // string.
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        return online != null ? online.getGameProfile().getName() : uuid.toString();
    }
}
