// Stand-in for Minecraft's ConnectionProtocol (net.minecraft.network.ConnectionProtocol): the phase of a connection.
package net.minecraft.network;

public enum ConnectionProtocol { PLAY }
