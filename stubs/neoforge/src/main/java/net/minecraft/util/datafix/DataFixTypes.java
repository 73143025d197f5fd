// Stand-in for Minecraft's DataFixTypes (net.minecraft.util.datafix.DataFixTypes): which data fixer upgrades a saved
// file; the stand-in runs no data fixing.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_COMMAND_STORAGE }
