/*
 * Converts text to String, a primitive or a wrapper type via Spring's shared
 * DefaultConversionService; for example, "12" with int.class gives 12.
 */
package shz;

import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.util.ClassUtils;

import shz.constant.NullConstant;

/**
 * 字符串转对象
 */
public final class ToObject {

    private ToObject() {
        throw new IllegalStateException();
    }

    /**
     * 转为字符串、基本类型或其包装类型, 其他类型返回NullConstant.OBJECT
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String text, Class<T> cls) {
        if (text == null) {
            return null;
        }
        if (cls != String.class && !ClassUtils.isPrimitiveOrWrapper(cls)) {
            // The sentinel differs from null, so callers can tell an unsupported type from a null
            // input.
            return (T) NullConstant.OBJECT;
        }
        return DefaultConversionService.getSharedInstance().convert(text, cls);
    }
}
