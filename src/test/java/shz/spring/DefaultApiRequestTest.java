/*
 * Starts a local echo HTTP server and puts its address and a key into a Spring environment. It
 * then checks that EchoRequest sends the Data fields plus the resolved key as a query string for
 * GET, and as a JSON body for POST. The context must be handed to BeanContainer before any request
 * is made. The MapPropertySource reads the live properties map, so the later put of echo.method is
 * expected to reach the second request.
 */
package shz.spring;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import shz.third.ApiConfig;
import shz.third.ApiResponse;
import stubs.EchoApi;

import static org.junit.jupiter.api.Assertions.*;

class DefaultApiRequestTest {

    public static class Data {
        private String phone = "13812345678";
        private Integer count = 2;
    }

    public static class EchoResponse implements ApiResponse {
        public String method;
        public Map<String, String> query;
        public Map<String, Object> body;
    }

    /**
     * The placeholder default gives GET until the test puts POST into the property map.
     */
    @ApiConfig(url = "${echo.url}", method = "${echo.method:GET}")
    public static class EchoRequest extends DefaultApiRequest<Data, EchoResponse> {
        /**
         * This placeholder is expected to resolve to the sms.key property, which is why key
         * appears in both the echoed query and body.
         */
        private String key = "${sms.key}";
    }

    @Test
    void requestOverGetAndPost() throws Exception {
        EchoApi api = new EchoApi();
        Map<String, Object> properties = new HashMap<>();
        properties.put("echo.url", api.url());
        properties.put("sms.key", "secret");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        context.refresh();
        BeanContainer.setContext(context);
        try {
            Map<String, Object> sent = new HashMap<>();
            sent.put("key", "secret");
            sent.put("phone", "13812345678");
            // Query values come back as decoded strings, so count is "2" here; it is switched to
            // the number 2 later because the JSON body keeps its type.
            sent.put("count", "2");

            EchoResponse get = new EchoRequest().request(new Data());
            assertEquals("GET", get.method);
            assertEquals(sent, get.query);
            // The echo server reports a null body when no bytes were sent.
            assertNull(get.body);

            properties.put("echo.method", "POST");
            EchoResponse post = new EchoRequest().request(new Data());
            assertEquals("POST", post.method);
            assertTrue(post.query.isEmpty());
            sent.put("count", 2);
            assertEquals(sent, post.body);
        } finally {
            // Stops the server even when an assertion fails.
            api.stop();
        }
    }
}
