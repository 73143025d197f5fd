// Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }
