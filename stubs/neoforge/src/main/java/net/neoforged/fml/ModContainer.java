// Stand-in for FML's ModContainer (net.neoforged.fml.ModContainer): one loaded mod, its info from
// neoforge.mods.toml and its mod event bus.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;

    public ModContainer(IModInfo modInfo, IEventBus eventBus) {
        this.modInfo = modInfo;
        this.eventBus = eventBus;
    }

    public String getModId() { return modInfo.getModId(); }
    public IModInfo getModInfo() { return modInfo; }
}
