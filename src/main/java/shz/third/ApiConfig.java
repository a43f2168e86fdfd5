/*
 * Annotation on a request class that getConfig copies into ApiRequestConfig, one member per field;
 * the port and timeouts are strings that send parses with Integer.parseInt.
 */
package shz.third;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口请求配置, 值可为 ${key:default} 表达式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiConfig {
    String url() default "";

    String method() default "GET";

    String proxyHost() default "";

    String proxyPort() default "";

    String connectTimeoutMills() default "";

    String readTimeoutMills() default "";
}
