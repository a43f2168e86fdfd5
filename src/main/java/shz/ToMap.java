/*
 * Builds a HashMap, or an insertion-ordered LinkedHashMap, sized so the expected entries fit
 * without resizing; build returns the same map on every call.
 */
package shz;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * map构建器
 */
public final class ToMap<K, V> {

    private final Map<K, V> map;

    private ToMap(int capacity, boolean linked) {
        map = linked ? new LinkedHashMap<>(capacity) : new HashMap<>(capacity);
    }

    /**
     * 按预计元素个数构建, 不保持插入顺序
     */
    public static <K, V> ToMap<K, V> get(int expectedSize) {
        return get(expectedSize, 0, false);
    }

    /**
     * 按预计与额外元素个数构建, linked为true时保持插入顺序
     */
    public static <K, V> ToMap<K, V> get(int expectedSize, int extraSize, boolean linked) {
        // The count is divided by the default 0.75 load factor and one is added, so expectedSize
        // 12 gives 16 + 1 = 17.
        return new ToMap<>((int) ((expectedSize + extraSize) / 0.75f) + 1, linked);
    }

    public Map<K, V> build() {
        return map;
    }
}
