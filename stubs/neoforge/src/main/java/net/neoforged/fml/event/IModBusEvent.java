// Stand-in for FML's IModBusEvent (net.neoforged.fml.event.IModBusEvent): marks the events that belong on a mod's
// own event bus (the mod bus accepts only these, the game bus refuses them).
package net.neoforged.fml.event;

public interface IModBusEvent {}
