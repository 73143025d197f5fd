// Stand-in for FML's ModList (net.neoforged.fml.ModList): the loaded mods by id (the loader fills it).
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = mods; }

    public static ModList get() { return instance; }

    /** Replaces the list of loaded mods (called by the loader once it has read the mods). */
    public static void setLoadedMods(List<ModContainer> mods) { instance = new ModList(List.copyOf(mods)); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }
}
