/*
 * Lists server-side failures, each with a fixed message; requireNon throws a PRException carrying
 * that message when its condition holds.
 */
package shz.msg;

import shz.PRException;

/**
 * 服务端错误
 */
public enum ServerFailure {
    NoSuchMethodException("方法不存在");

    private final String msg;

    ServerFailure(String msg) {
        this.msg = msg;
    }

    /**
     * 条件成立时抛出该错误
     */
    public void requireNon(boolean condition) {
        if (condition) {
            throw new PRException(msg);
        }
    }
}
