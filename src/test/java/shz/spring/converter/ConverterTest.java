/*
 * Exercises two converters. LogConverter turns a logback event into one JSON line with level,
 * time, application name and formatted message, in that key order. StringToLocalTimeConverter is
 * run through a DefaultConversionService. The application name comes from spring.application.name
 * in a context that must be set on BeanContainer before converting.
 */
package shz.spring.converter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.LoggingEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.convert.ConversionFailedException;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.core.env.MapPropertySource;

import shz.spring.BeanContainer;

import static org.junit.jupiter.api.Assertions.*;

class ConverterTest {

	@Test
	void logEventBecomesOneJsonObject() {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test",
				Collections.singletonMap("spring.application.name", "demo")));
		context.refresh();
		BeanContainer.setContext(context);
		
		Logger logger = (Logger) LoggerFactory.getLogger(ConverterTest.class);
		// The {} placeholders are filled from the argument array in order, so the message becomes
		// the url followed by the literal {} body.
		LoggingEvent event = new LoggingEvent(Logger.class.getName(), logger, Level.INFO, "请求url:{},body:{}",
				null, new Object[]{"http://h/x", "{}"});
		String line = new LogConverter().convert(event);
		// OrderedField keeps keys in document order, so the key-order assertion tests the
		// converter's output rather than the parser's.
		JSONObject json = JSON.parseObject(line, Feature.OrderedField);
		assertEquals(Arrays.asList("level", "time", "applicationName", "message"), Arrays.asList(json.keySet().toArray()));
		assertEquals("INFO", json.get("level"));
		assertEquals("demo", json.get("applicationName"));
		assertEquals("请求url:http://h/x,body:{}", json.get("message"));
	}
	
	@Test
	void stringToLocalTime() {
		DefaultConversionService service = new DefaultConversionService();
		service.addConverter(new StringToLocalTimeConverter());
		assertEquals(LocalTime.of(8, 30, 15), service.convert("08:30:15", LocalTime.class));
		// A blank string converts to null, while text not in HH:mm:ss form surfaces as
		// ConversionFailedException wrapped by the service.
		assertNull(service.convert(" ", LocalTime.class));
		assertThrows(ConversionFailedException.class, () -> service.convert("8h30", LocalTime.class));
	}
}
