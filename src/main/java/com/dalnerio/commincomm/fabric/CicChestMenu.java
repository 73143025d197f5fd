/*
 * A container menu whose own slots act as buttons. A click on one of the container's slots looks
 * up a Runnable by slot index in one of three maps, chosen by click type and button. If an action
 * is found, it plays a sound and runs the action, and every such click then resyncs contents and
 * cursor. Clicks outside the container's index range go to the parent handler. method_7601 returns
 * field_8037 whatever the index, double-click gathering skips the container's slots, and
 * method_7597 returns true for any player.
 */
package com.dalnerio.commincomm.fabric;

import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3917;

public class CicChestMenu extends class_1707 {
    /**
     * Keyed by slot index inside the container; a slot with no entry does nothing for that click
     * kind apart from the resync.
     */
    private final Map<Integer, Runnable> leftClickActions;
    private final Map<Integer, Runnable> rightClickActions;
    private final Map<Integer, Runnable> shiftClickActions;

    public CicChestMenu(int containerId, class_1661 playerInventory, class_1277 container, int rows, Map<Integer, Runnable> leftClickActions, Map<Integer, Runnable> rightClickActions, Map<Integer, Runnable> shiftClickActions) {
        // The menu type follows the row count: field_17327 for 6 rows and field_17326 for every
        // other value.
        super(rows == 6 ? class_3917.field_17327 : class_3917.field_17326, containerId, playerInventory, container, rows);
        this.leftClickActions = leftClickActions;
        this.rightClickActions = rightClickActions;
        this.shiftClickActions = shiftClickActions;
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Negative ids and indices at or past the container's size take the parent's normal path,
        // with no action lookup and no forced resync.
        if (slotId < 0 || slotId >= this.method_7629().method_5439()) {
            super.method_7593(slotId, button, clickType, player);
            return;
        }

        Runnable action = null;
        boolean isDelete = false;
        // field_7794 uses the shift map and the delete sound. field_7790 uses the right map for
        // button 1 and the left map for any other button. Every other click type finds no action
        // but still reaches the resync below.
        if (clickType == class_1713.field_7794) {
            action = shiftClickActions.get(slotId);
            isDelete = true;
        } else if (clickType == class_1713.field_7790) {
            if (button == 1) {
                action = rightClickActions.get(slotId);
            } else {
                action = leftClickActions.get(slotId);
            }
        }

        if (action != null) {
            if (isDelete) {
                CicSounds.delete(player);
            } else {
                CicSounds.click(player);
            }
            action.run();
        }
        
        // Resync menu contents and cursor so the client drops vanilla slot changes
        this.method_7623();
        this.method_34250(this.method_34255());
    }

    @Override
    public boolean method_7613(class_1799 stack, class_1735 slot) {
        // A double-click gathers only from the player's inventory, never the menu's items.
        return slot.field_7871 != this.method_7629();
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Returns field_8037 for any index, so this override hands back no stack.
        return class_1799.field_8037; 
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Returns true for every player with no check at all.
        return true;
    }
}
