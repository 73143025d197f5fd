package com.dalnerio.commincomm.fabric;

/**
 * What a pending chat-input is waiting for.
 *
 * type - operation to perform with the input.
 * context - extra data for the operation (e.g. the group or block being edited).
 * returnScreen - screen to return to after the input, may be null.
 */
public class CicPendingInput {
    /**
     * Says what the next chat line is used for; the operation reads whatever extra data it needs
     * from context, which is a string.
     */
    public enum Type {
        CREATE_BLOCK_NAME,      // creating a block: name
        CREATE_BLOCK_COMMAND,   // creating a block: bound server command
        EDIT_BLOCK_COMMAND,     // editing a block's bound server command
        CREATE_GROUP_NAME,      // creating a group: name
        GROUP_ADD_COMMAND,      // adding a server-command function to a group
        GROUP_EDIT_COMMAND,     // editing the server-command of an existing function
        // Group timer
        GROUP_TIMER_CUSTOM_SECONDS,   // exact timer delay in seconds
        CREATE_ZONE_NAME,
        GROUP_CONDITION_TARGET,
        GROUP_CONDITION_ONLINE,     // online player count condition
        GROUP_VAR_CONDITION,        // variable condition
        /** global variable create. */
        GUI_VAR_CREATE,
        /** player variable create. */
        GUI_PVAR_CREATE,
        /** player variable entry add. */
        GUI_PVAR_ADD_ENTRY,
        /** daily repeat. */
        GUI_REPEAT_DAILY,
        /** periodic repeat. */
        GUI_REPEAT_EVERY,
        /** group cooldown exact value. */
        GUI_GROUP_COOLDOWN_EXACT,
        /** admin invite. */
        GUI_ADMIN_INVITE,
        /** mod per-tick command limit. */
        GUI_MOD_MAX_COMMANDS_PER_TICK,
        /** custom repeat delay for a block, in seconds */
        BLOCK_REPEAT_CUSTOM_SECONDS,
        /** page limit for the block list */
        GUI_LIMIT_BLOCK_PAGES,
        /** page limit for the group list */
        GUI_LIMIT_GROUP_PAGES,
        /** page limit for functions in one group */
        GUI_LIMIT_GROUP_FUNCTION_PAGES,
        /** message function text */
        GROUP_ADD_MESSAGE,
        /** chance function */
        GROUP_ADD_CHANCE,
        /** player variable function */
        GROUP_ADD_PVAR_FUNC,
        /** random command function */
        GROUP_ADD_RANDOM_COMMAND
    }

    /**
     * All fields are final, so changing the operation or context means creating a new instance.
     */
    public final Type type;
    public final String context;
    /** Id of the GUI screen to return to after the input. */
    public final String returnScreen;

    /**
     * Leaves returnScreen null.
     */
    public CicPendingInput(Type type, String context) {
        this(type, context, null);
    }

    public CicPendingInput(Type type, String context, String returnScreen) {
        this.type = type;
        this.context = context;
        this.returnScreen = returnScreen;
    }
}
