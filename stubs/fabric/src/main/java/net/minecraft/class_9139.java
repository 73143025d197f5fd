// Stand-in for Minecraft's PacketCodec (net.minecraft.class_9139): writes a value to a buffer and reads it back;
// the factories build record codecs from field codecs.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);
    void encode(B buf, V value);

    /** Three-argument constructor. */
    @FunctionalInterface
    interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    /** unit(value). */
    static <B, V> class_9139<B, V> method_56431(V value) {
        // Encoding ignores the value it is given, unlike the game's unit codec, which throws when
        // that value differs from the fixed one.
        return of((buf, v) -> {}, buf -> value);
    }

    /** tuple(codec1, getter1, to). */
    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> c1, Function<C, T1> f1, Function<T1, C> to) {
        return of((buf, v) -> c1.encode(buf, f1.apply(v)), buf -> to.apply(c1.decode(buf)));
    }

    /** tuple(codec1, getter1, codec2, getter2, to). */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> f1,
                                                         class_9139<? super B, T2> c2, Function<C, T2> f2,
                                                         BiFunction<T1, T2, C> to) {
        return of((buf, v) -> {
            c1.encode(buf, f1.apply(v));
            c2.encode(buf, f2.apply(v));
        }, buf -> to.apply(c1.decode(buf), c2.decode(buf)));
    }

    /** tuple(codec1, getter1, codec2, getter2, codec3, getter3, to). */
    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> f1,
                                                             class_9139<? super B, T2> c2, Function<C, T2> f2,
                                                             class_9139<? super B, T3> c3, Function<C, T3> f3,
                                                             Function3<T1, T2, T3, C> to) {
        return of((buf, v) -> {
            c1.encode(buf, f1.apply(v));
            c2.encode(buf, f2.apply(v));
            c3.encode(buf, f3.apply(v));
        }, buf -> to.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    private static <B, V> class_9139<B, V> of(java.util.function.BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            public V decode(B buf) { return decoder.apply(buf); }
            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }
}
