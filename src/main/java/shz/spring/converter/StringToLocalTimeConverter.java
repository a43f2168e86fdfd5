/*
 * Converts a string to a LocalTime for Spring type conversion by delegating to TimeHelp.toLt.
 */
package shz.spring.converter;

import java.time.LocalTime;

import org.springframework.core.convert.converter.Converter;

import shz.TimeHelp;

/**
 * 字符串转本地时间
 */
public class StringToLocalTimeConverter implements Converter<String, LocalTime> {
	@Override
	public LocalTime convert(String value) {
		return TimeHelp.toLt(value);
	}
}
