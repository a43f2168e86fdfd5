/*
 * Renders each logback event as a JSON object with level, time, applicationName and message
 * fields.
 */
package shz.spring.converter;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.alibaba.fastjson.JSON;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import shz.ToMap;
import shz.Validator;
import shz.spring.BeanContainer;

/**
 * 日志格式转换
 */
public class LogConverter extends ClassicConverter {
	protected String applicationName;
	
	protected static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	
	@Override
	public String convert(ILoggingEvent event) {
		Map<String, String> map = ToMap.<String, String>get(8, 0, true).build();
		map.put("level", event.getLevel().levelStr);
		// The time is taken when the event is formatted, not from the event's own timestamp.
		map.put("time", TIME_FORMATTER.format(LocalDateTime.now()));
		// The name is resolved once and cached in the field. A blank property falls back to the
		// last segment of user.dir, so "/srv/apps/demo" gives "demo".
		if (applicationName == null) {
			BeanContainer.setProperty("spring.application.name", v -> {
				if (Validator.isBlank(v)) {
					String info = System.getProperty("user.dir");
					applicationName = info.substring(info.lastIndexOf("/") + 1);
				} else {
					applicationName = v;
				}
			});
		}
		map.put("applicationName", applicationName);
		map.put("message", event.getFormattedMessage());
		return JSON.toJSONString(map);
	}
}
