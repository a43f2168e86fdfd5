/*
 * Collects a stream into an ArrayList pre-sized to size, which is only a capacity hint; a negative
 * size throws IllegalArgumentException when the list is created.
 */
package shz;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 流转列表
 */
public final class ToList {

    private ToList() {
        throw new IllegalStateException();
    }

    /**
     * 收集到指定容量的列表, 保留null元素
     */
    public static <T> List<T> explicitCollect(Stream<T> stream, int size) {
        return stream.collect(Collectors.toCollection(() -> new ArrayList<>(size)));
    }
}
