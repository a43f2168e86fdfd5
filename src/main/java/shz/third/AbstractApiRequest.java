/*
 * Template for calling an external HTTP API. request builds a config from the concrete class's
 * @ApiConfig and gathers the non-null fields of this object and then of the data object into an
 * ordered map. The subclass turns that map into a URL and a body, send posts them with
 * HttpURLConnection, and analysis turns the text response into T. The config field is shared
 * state: it is set at the start of each request and then read by url and send.
 */
package shz.third;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.ResolvableType;

import shz.IOHelp;
import shz.PRException;
import shz.Validator;

/**
 * 第三方接口请求
 *
 * @param <D> 单次请求数据类型
 * @param <T> 响应类型
 */
public abstract class AbstractApiRequest<D, T extends ApiResponse> {

    @ApiIgnore
    protected final Class<T> tCls;
    @ApiIgnore
    protected ApiRequestConfig config;

    @SuppressWarnings("unchecked")
    protected AbstractApiRequest() {
        // Resolves the second type argument given to AbstractApiRequest, which is T; the result is
        // null when the subclass leaves T unbound.
        tCls = (Class<T>) ResolvableType.forClass(getClass()).as(AbstractApiRequest.class).resolveGeneric(1);
    }

    /**
     * 由类上的 @ApiConfig 生成配置
     */
    protected ApiRequestConfig getConfig() {
        // getAnnotation reads only the runtime class, and ApiConfig is not @Inherited, so each
        // concrete subclass needs its own @ApiConfig or an override of this method.
        ApiConfig apiConfig = getClass().getAnnotation(ApiConfig.class);
        ApiRequestConfig config = new ApiRequestConfig();
        config.setUrl(apiConfig.url());
        config.setMethod(apiConfig.method());
        config.setProxyHost(apiConfig.proxyHost());
        config.setProxyPort(apiConfig.proxyPort());
        config.setConnectTimeoutMills(apiConfig.connectTimeoutMills());
        config.setReadTimeoutMills(apiConfig.readTimeoutMills());
        return config;
    }

    protected String url(Map<String, Object> dataMap) {
        return config.getUrl();
    }

    protected abstract T analysis(String response);

    protected abstract String apiValue(String value);

    protected abstract String body(Map<String, Object> dataMap);

    protected abstract void before(String url, String body);

    protected abstract void after(String url, String body, String response);

    /**
     * 发送请求
     */
    public T request(D data) {
        config = getConfig();
        Map<String, Object> dataMap = new LinkedHashMap<>();
        String url, body, response;
        try {
            // This object's fields go in first, so a data field with the same name overwrites the
            // value but keeps the earlier position in the LinkedHashMap.
            putFields(this, getClass(), dataMap);
            if (data != null) {
                putFields(data, data.getClass(), dataMap);
            }
            url = url(dataMap);
            body = body(dataMap);
            before(url, body);
            response = send(url, body);
        } catch (IOException | IllegalAccessException e) {
            // Only IO and field-access failures are wrapped here; exceptions from url, body or
            // before propagate unchanged, and after runs only when send succeeds.
            throw PRException.of(e);
        }
        after(url, body, response);
        return analysis(response);
    }

    /**
     * 父类字段在前, 忽略 @ApiIgnore、合成字段及null值
     */
    private void putFields(Object obj, Class<?> cls, Map<String, Object> dataMap) throws IllegalAccessException {
        if (cls == null) {
            return;
        }
        // Recursing before the loop puts superclass fields ahead of subclass fields; the recursion
        // stops after Object, whose superclass is null.
        putFields(obj, cls.getSuperclass(), dataMap);
        for (Field field : cls.getDeclaredFields()) {
            if (field.isSynthetic() || field.isAnnotationPresent(ApiIgnore.class)) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(obj);
            // String values pass through apiValue, and a value that apiValue maps to null is
            // dropped like any other null.
            if (value instanceof String) {
                value = apiValue((String) value);
            }
            if (value != null) {
                dataMap.put(field.getName(), value);
            }
        }
    }

    private String send(String url, String body) throws IOException {
        // A non-blank proxyHost routes the request through an HTTP proxy, which requires proxyPort
        // to parse as an int.
        HttpURLConnection conn = (HttpURLConnection) (Validator.isBlank(config.getProxyHost())
                ? new URL(url).openConnection()
                : new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(config.getProxyHost(), Integer.parseInt(config.getProxyPort())))));
        conn.setRequestMethod(config.getMethod());
        // Timeouts are in milliseconds; a blank value leaves the connection's default in place.
        if (Validator.nonBlank(config.getConnectTimeoutMills())) {
            conn.setConnectTimeout(Integer.parseInt(config.getConnectTimeoutMills()));
        }
        if (Validator.nonBlank(config.getReadTimeoutMills())) {
            conn.setReadTimeout(Integer.parseInt(config.getReadTimeoutMills()));
        }
        if (body != null) {
            // With a body, UTF-8 JSON is written; the JDK connection turns a GET into a POST once
            // the output stream is opened.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException for error statuses, which request wraps into
        // PRException; disconnect runs either way.
        try (InputStream is = conn.getInputStream()) {
            return new String(IOHelp.read(is), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
