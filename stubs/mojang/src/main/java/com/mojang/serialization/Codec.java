// Stand-in for DataFixerUpper's Codec (com.mojang.serialization.Codec): only the constants the mod hands to data
// component registration (STRING, BOOL), each naming the Java type of the value it carries.
package com.mojang.serialization;

public interface Codec<T> {
    Codec<String> STRING = () -> String.class;
    Codec<Boolean> BOOL = () -> Boolean.class;

    Class<T> valueType();
}
