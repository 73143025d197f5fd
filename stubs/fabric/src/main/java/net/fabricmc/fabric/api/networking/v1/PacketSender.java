// Stand-in for Fabric API's PacketSender (net.fabricmc.fabric.api.networking.v1.PacketSender): only a parameter type
// of the join events; the mod's listeners send nothing through it, so the host passes null.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
