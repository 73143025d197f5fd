package com.dalnerio.commincomm.neoforge;

/**
 * Состояние «следующего ввода» для текстовых полей интерфейса.
 * {@code context} - идентификатор группы/блока/зоны, к которому относится ввод.
 */
public class CicPendingInput {
    /**
     * The type tells the input handler how to read the next text entry; context names the group,
     * block or zone it applies to.
     */
    public enum Type {
        // Блоки команд
        CREATE_BLOCK_NAME, CREATE_BLOCK_COMMAND, EDIT_BLOCK_COMMAND,
        // Группы
        CREATE_GROUP_NAME, GROUP_ADD_COMMAND, GROUP_EDIT_COMMAND,
        GROUP_TIMER_CUSTOM_SECONDS, CREATE_ZONE_NAME,
        // Условия
        GROUP_CONDITION_TARGET, GROUP_CONDITION_ONLINE, GROUP_VAR_CONDITION,
        // Переменные
        GUI_VAR_CREATE, GUI_PVAR_CREATE, GUI_PVAR_ADD_ENTRY,
        // Автозапуск групп
        GUI_REPEAT_DAILY, GUI_REPEAT_EVERY, GUI_GROUP_COOLDOWN_EXACT,
        // Прочее
        GUI_ADMIN_INVITE, GUI_MOD_MAX_COMMANDS_PER_TICK,
        BLOCK_REPEAT_CUSTOM_SECONDS
    }

    public final Type type;
    public final String context;
    /**
     * Экран, куда вернуться из модалки ввода; может быть {@code null}.
     */
    public final String returnScreen;

    /**
     * With this constructor, returnScreen is always null.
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
