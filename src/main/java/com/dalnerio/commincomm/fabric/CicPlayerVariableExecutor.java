package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicPlayerVariableFunction;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Executes a player_var function: changes an integer variable by its delta. */
public final class CicPlayerVariableExecutor {

    private CicPlayerVariableExecutor() {}

    public static void apply(MinecraftServer server, CicPlayerVariableFunction function, UUID actorUuid) {
        UUID target;
        if (function.getTarget() == CicPlayerVariableFunction.Target.ACTOR) {
            // With a null actorUuid this reaches the early return below and nothing changes.
            target = actorUuid;
        } else {
            // An unresolved player name becomes null and also returns without a change.
            target = CicAccess.resolveUuid(server, function.getSpecificPlayerName()).orElse(null);
        }
        if (target == null) return; // no player to change
        CicSavedData data = CicSavedData.get(server);
        // Conditions are rechecked only after the variable has been changed in the saved data.
        data.addPlayerVar(function.getVarName(), target, function.getDelta());
        data.method_80();
        // Variables changed - waiting conditions could have become satisfied
        CicGroupEngine.recheckPolledConditions(server);
    }
}
