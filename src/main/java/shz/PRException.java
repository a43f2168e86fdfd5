/*
 * Unchecked exception used across the library; of normalizes any throwable into it so that callers
 * catch one type.
 */
package shz;

import java.lang.reflect.InvocationTargetException;

/**
 * 运行时异常
 */
public class PRException extends RuntimeException {

    public PRException(String message) {
        super(message);
    }

    private PRException(Throwable cause) {
        super(cause);
    }

    /**
     * 转为PRException, 反射调用异常取其目标异常
     */
    public static PRException of(Throwable t) {
        if (t instanceof PRException) {
            return (PRException) t;
        }
        // The recursion unwraps nested reflective invocations, so the invoked method's own
        // exception becomes the cause.
        if (t instanceof InvocationTargetException && ((InvocationTargetException) t).getTargetException() != null) {
            return of(((InvocationTargetException) t).getTargetException());
        }
        return new PRException(t);
    }
}
