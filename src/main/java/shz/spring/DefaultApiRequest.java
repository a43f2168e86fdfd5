/*
 * Issues API requests whose config values may be ${key} or ${key:default} placeholders, resolving
 * them through BeanContainer. Methods starting with "P" send the data map as a JSON body; other
 * methods append it to the URL. Responses are parsed from JSON into tCls, and each request is
 * logged at info level before and after it is sent.
 */
package shz.spring;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import shz.HttpHelp;
import shz.third.AbstractApiRequest;
import shz.third.ApiIgnore;
import shz.third.ApiRequestConfig;
import shz.third.ApiResponse;

public class DefaultApiRequest<D, T extends ApiResponse> extends AbstractApiRequest<D, T> {

    @ApiIgnore
    protected static final Logger log = LoggerFactory.getLogger(DefaultApiRequest.class);

    protected T analysis(String response) {
        return JSON.parseObject(response, tCls);
    }

    @Override
    protected ApiRequestConfig getConfig() {
        // Changes the superclass's config in place. Literal values pass through unchanged, while a
        // placeholder with no property and no default becomes null.
        ApiRequestConfig config = super.getConfig();
        config.setUrl(BeanContainer.getExpressionProperty(config.getUrl()));
        config.setMethod(BeanContainer.getExpressionProperty(config.getMethod()));
        config.setProxyHost(BeanContainer.getExpressionProperty(config.getProxyHost()));
        config.setProxyPort(BeanContainer.getExpressionProperty(config.getProxyPort()));
        config.setConnectTimeoutMills(BeanContainer.getExpressionProperty(config.getConnectTimeoutMills()));
        config.setReadTimeoutMills(BeanContainer.getExpressionProperty(config.getReadTimeoutMills()));
        return config;
    }

    protected String apiValue(String value) {
        return BeanContainer.getExpressionProperty(value);
    }

    @Override
    protected String url(Map<String, Object> dataMap) {
        String url = super.url(dataMap);
        // Any method starting with "P" (POST, PUT, PATCH) keeps the data out of the URL. body
        // supplies it instead, so the data goes in exactly one place.
        if (config.getMethod().startsWith("P"))
            return url;
        return HttpHelp.jointUrl(url, dataMap);
    }

    protected String body(Map<String, Object> dataMap) {
        // Null when there is no data or the method is not a "P" method, matching url, which
        // carries the data in that case.
        return (dataMap.isEmpty() || !config.getMethod().startsWith("P"))
                ? null
                : JSON.toJSONString(dataMap);
    }

    protected void before(String url, String body) {
        if (log.isInfoEnabled()) {
            log.info("请求url:{},body:{}", url, body);
        }
    }

    protected void after(String url, String body, String response) {
        if (log.isInfoEnabled()) {
            log.info("请求url:{},body:{},响应:{}", url, body, response);
        }
    }
}
