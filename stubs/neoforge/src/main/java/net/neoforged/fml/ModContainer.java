// Stand-in for FML's ModContainer (net.neoforged.fml.ModContainer): one loaded mod and its info from
// neoforge.mods.toml.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo, IEventBus eventBus) {
        this.modInfo = modInfo;
    }

    public String getModId() { return modInfo.getModId(); }
    public IModInfo getModInfo() { return modInfo; }
}
