package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicPlayerVariableFunction;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Серверное исполнение {@link CicPlayerVariableFunction}: меняет значение
 * пользовательской per-player-переменной у {@code ACTOR} или одного явно
 * указанного игрока через {@link CicSavedData#addPlayerVar}, затем
 * перепроверяет опрашиваемые условия групп.
 */
public final class CicPlayerVariableExecutor {

    private CicPlayerVariableExecutor() {}

    public static void apply(MinecraftServer server, CicPlayerVariableFunction function, UUID actorUuid) {
        UUID target;
        if (function.getTarget() == CicPlayerVariableFunction.Target.ACTOR) {
            target = actorUuid;
        } else {
            // An unknown name resolves to null, and the function then does nothing.
            target = CicAccess.resolveUuid(server, function.getSpecificPlayerName()).orElse(null);
        }
        // With no target, nothing changes: no write, no dirty flag and no condition recheck.
        if (target == null) return;
        CicSavedData data = CicSavedData.get(server);
        data.addPlayerVar(function.getVarName(), target, function.getDelta());
        // The dirty flag gets the change saved. The recheck lets polled group conditions react to
        // the new value right away.
        data.setDirty();
        CicGroupEngine.recheckPolledConditions(server);
    }
}
