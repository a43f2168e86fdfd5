/*
 * Mutable holder of one request's connection settings, all kept as strings; getConfig fills it and
 * send reads it.
 */
package shz.third;

/**
 * 接口请求配置
 */
public class ApiRequestConfig {
    /**
     * Returned by the default url(), which ignores the request data.
     */
    private String url;
    /**
     * Passed to setRequestMethod, which rejects method names it does not know with a
     * ProtocolException.
     */
    private String method;
    private String proxyHost;
    /**
     * Parsed with Integer.parseInt only when proxyHost is non-blank.
     */
    private String proxyPort;
    /**
     * Millisecond value; blank leaves the connection's own timeout in place.
     */
    private String connectTimeoutMills;
    private String readTimeoutMills;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getConnectTimeoutMills() {
        return connectTimeoutMills;
    }

    public void setConnectTimeoutMills(String connectTimeoutMills) {
        this.connectTimeoutMills = connectTimeoutMills;
    }

    public String getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public void setReadTimeoutMills(String readTimeoutMills) {
        this.readTimeoutMills = readTimeoutMills;
    }
}
