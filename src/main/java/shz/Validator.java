/*
 * Null-tolerant emptiness and blankness checks for strings, string arrays, object arrays and maps;
 * each non- method negates its is- counterpart.
 */
package shz;

import java.util.Map;

/**
 * 校验工具
 */
public final class Validator {

    private Validator() {
        throw new IllegalStateException();
    }

    /**
     * 是否为null、空或仅含空白字符
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            // Uses Character.isWhitespace, so a non-breaking space U+00A0 counts as content and
            // makes the text non-blank.
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否非空白
     */
    public static boolean nonBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * 数组为null、空或所有元素均为空白
     */
    public static boolean isBlank(CharSequence[] array) {
        // A null array, an empty array, and an array holding only null or blank elements are all
        // blank; one non-blank element makes the result false.
        if (array != null) {
            for (CharSequence cs : array) {
                if (nonBlank(cs)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 数组是否为null或无元素
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * map是否为null或无元素
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * map是否有元素
     */
    public static boolean nonEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
