// Stand-in for DataFixerUpper's Codec (com.mojang.serialization.Codec): only the constants the mod hands to data
// component registration (STRING, BOOL).
package com.mojang.serialization;

public interface Codec<T> {
    Codec<String> STRING = new Codec<>() {};
    Codec<Boolean> BOOL = new Codec<>() {};
}
