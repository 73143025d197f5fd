// Stand-in for Minecraft's ServerPlayerEntity (net.minecraft.class_3222): a connected player on the server, with
// its network handler, chat messages, command source (level 4 for operators) and the chest menu it has open.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler. */
    public class_3244 field_13987;
    private int nextSyncId;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile, null);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() { return server; }

    public String name() { return method_7334().getName(); }

    /** sendMessage(text). */
    public void method_43496(class_2561 text) { method_7353(text, false); }

    public int permissionLevel() { return server.method_3760().method_14569(method_7334()) ? 4 : 0; }

    /** getCommandSource(). */
    public class_2168 method_5671() { return new class_2168(server, this, name(), permissionLevel(), false); }

    /** openHandledScreen(factory): opens the menu in place of any open one and prints it. */
    public OptionalInt method_17355(class_747 factory) {
        nextSyncId = nextSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(nextSyncId, inventory, this);
        handler.open(this, factory.getName());
        currentScreenHandler = handler;
        handler.method_7623();
        return OptionalInt.of(nextSyncId);
    }
}
