// Stand-in for Fabric Loader's ModContainer (net.fabricmc.loader.api.ModContainer): a loaded mod.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

@FunctionalInterface
public interface ModContainer {
    ModMetadata getMetadata();
}
