// Stand-in for Fabric Loader's Version (net.fabricmc.loader.api.Version): a mod version as written.
package net.fabricmc.loader.api;

@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
