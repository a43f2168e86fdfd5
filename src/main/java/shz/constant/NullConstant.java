/*
 * Holds a unique marker object, compared by identity, that ToObject.parse returns for unsupported
 * types.
 */
package shz.constant;

/**
 * 空值常量
 */
public final class NullConstant {

    private NullConstant() {
        throw new IllegalStateException();
    }

    /**
     * 表示无值的对象
     */
    public static final Object OBJECT = new Object();
}
