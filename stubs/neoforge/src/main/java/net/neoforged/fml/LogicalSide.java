// Stand-in for FML's LogicalSide (net.neoforged.fml.LogicalSide).
package net.neoforged.fml;

public enum LogicalSide { CLIENT, SERVER }
