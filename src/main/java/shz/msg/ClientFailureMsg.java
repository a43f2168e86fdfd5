/*
 * Guard helper that throws a PRException with a String.format message when the condition is true,
 * e.g. requireNon(id == null, "missing %s", "id").
 */
package shz.msg;

import shz.PRException;

/**
 * 客户端错误
 */
public final class ClientFailureMsg {

    private ClientFailureMsg() {
        throw new IllegalStateException();
    }

    /**
     * 条件成立时抛出格式化的错误信息
     */
    public static void requireNon(boolean condition, String format, Object... args) {
        if (condition) {
            throw new PRException(String.format(format, args));
        }
    }
}
