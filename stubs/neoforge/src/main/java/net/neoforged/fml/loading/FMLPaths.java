// Stand-in for FML's FMLPaths (net.neoforged.fml.loading.FMLPaths): the game directory (the loader sets it to the
// run directory; the working directory until then).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public Path get() { return path; }

    public static void setGameDir(Path dir) { GAMEDIR.path = dir.toAbsolutePath(); }
}
