package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import shz.IOHelp;

/**
 * 替身(stand-in): 代替第三方HTTP API, 仅供测试与示例使用.
 * 在 127.0.0.1 的空闲端口上运行JDK自带的HTTP服务, 每次应答一个JSON对象,
 * 内容为收到的请求方法(method)、解码后的查询参数(query)与JSON请求体(body, 无则为null).
 */
public final class EchoApi {

    private final HttpServer server;

    public EchoApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", exchange.getRequestMethod());
            Map<String, String> query = new LinkedHashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int idx = pair.indexOf('=');
                    query.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                }
            }
            echo.put("query", query);
            byte[] body = IOHelp.read(exchange.getRequestBody());
            echo.put("body", body.length == 0 ? null : JSON.parse(new String(body, StandardCharsets.UTF_8)));
            byte[] response = JSON.toJSONString(echo, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, response.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(response);
            }
        });
        server.start();
    }

    /**
     * 服务地址
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    public void stop() {
        server.stop(0);
    }
}
