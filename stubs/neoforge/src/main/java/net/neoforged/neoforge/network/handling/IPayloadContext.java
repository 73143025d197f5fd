// Stand-in for NeoForge's IPayloadContext (net.neoforged.neoforge.network.handling.IPayloadContext): the side a
// payload arrived on; player() is the sending player on the server, the client's own player on a client.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
