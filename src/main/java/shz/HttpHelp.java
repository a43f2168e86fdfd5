/*
 * Appends URL-encoded query parameters to a URL and skips entries whose value is null.
 */
package shz;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http工具
 */
public final class HttpHelp {

    private HttpHelp() {
        throw new IllegalStateException();
    }

    /**
     * 拼接url参数, 忽略null值
     */
    public static String jointUrl(String url, Map<String, ?> params) {
        if (Validator.isEmpty(params)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Starts with '?' unless the URL already has one, and switches to '&' only after an entry
        // is written. For example, "/p" with a=1, b=null, c="x y" in that order gives
        // "/p?a=1&c=x+y".
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw PRException.of(e);
        }
        return sb.toString();
    }
}
