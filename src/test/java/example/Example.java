/*
 * Runs the library end to end. It puts a Spring context with in-memory properties into
 * BeanContainer, sends the same SMS-style request to an EchoApi by GET and then by POST, and
 * validates a form that uses the custom constraints. The properties map stays in use after refresh
 * because MapPropertySource reads the given map directly, so values put into it later are seen by
 * later requests.
 */
package example;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import javax.validation.Validation;
import javax.validation.Validator;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import shz.spring.BeanContainer;
import shz.spring.DefaultApiRequest;
import shz.spring.valid.Identity;
import shz.spring.valid.LoginName;
import shz.spring.valid.Mobile;
import shz.spring.valid.Password;
import shz.spring.valid.Sex;
import shz.spring.valid.SmsCode;
import shz.third.ApiConfig;
import shz.third.ApiResponse;
import stubs.EchoApi;

/**
 * 示例: 应用如何使用本库
 */
public final class Example {

    /** 短信接口请求, appKey 取自配置 */
    @ApiConfig(url = "${sms.url}", method = "${sms.method:GET}", readTimeoutMills = "5000")
    public static class SmsRequest extends DefaultApiRequest<SmsData, SmsResponse> {
        /**
         * Like every String field, appKey passes through apiValue and is sent alongside the
         * SmsData fields.
         */
        private String appKey = "${sms.app-key}";
    }

    public static class SmsData {
        private String mobile = "13812345678";
        private String text = "验证码 A1B2";
    }

    public static class SmsResponse implements ApiResponse {
        public String method;
        public Map<String, String> query;
        public Map<String, Object> body;
    }

    /** 注册表单 */
    public static class Form {
        @Identity
        public String identity = "11010519491231002X";
        @LoginName
        public String loginName = "zhang.san";
        @Mobile
        public String mobile = "13812345678";
        @Password
        public String password = "s3cret!";
        @Sex
        public String sex = "1";
        @SmsCode
        public String smsCode = "A1B2";
    }

    public static void main(String[] args) throws Exception {
        // 1. 上下文交给 BeanContainer
        Map<String, Object> properties = new HashMap<>();
        properties.put("spring.application.name", "example");
        properties.put("sms.app-key", "demo-key");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("example", properties));
        context.refresh();
        BeanContainer.setContext(context);
        // sms.sign is never set, so the default after the colon is printed.
        System.out.println("${sms.sign:示例} = " + BeanContainer.getExpressionProperty("${sms.sign:示例}"));

        // 2. 通过替身 EchoApi 调用第三方接口
        EchoApi api = new EchoApi();
        // Put after refresh; the request below still sees it because the property source holds
        // this same map.
        properties.put("sms.url", api.url());
        System.out.println("GET  响应: " + JSON.toJSONString(new SmsRequest().request(new SmsData())));
        // Switches the second request to POST by overriding the GET default in ${sms.method:GET}.
        properties.put("sms.method", "POST");
        System.out.println("POST 响应: " + JSON.toJSONString(new SmsRequest().request(new SmsData())));

        // 3. 校验表单
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        Form form = new Form();
        System.out.println("合法表单的违规数: " + validator.validate(form).size());
        form.mobile = "12345";
        // After mobile is changed, each violation found is printed with its property path and
        // message.
        validator.validate(form).forEach(v -> System.out.println("违规: " + v.getPropertyPath() + " " + v.getMessage()));

        // 4. 结束
        api.stop();
        context.close();
    }
}
