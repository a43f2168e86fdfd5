/*
 * Shared zero-length arrays to return or pass instead of allocating new empty ones; having no
 * elements, they cannot be altered through any reference.
 */
package shz.constant;

/**
 * 数组常量
 */
public final class ArrayConstant {

    private ArrayConstant() {
        throw new IllegalStateException();
    }

    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
