/*
 * Parses ISO local times such as "08:30" or "08:30:15" and maps null or blank input to null; other
 * malformed text throws DateTimeParseException.
 */
package shz;

import java.time.LocalTime;

/**
 * 时间工具
 */
public final class TimeHelp {

    private TimeHelp() {
        throw new IllegalStateException();
    }

    /**
     * 字符串转本地时间, 空白返回null
     */
    public static LocalTime toLt(String value) {
        return Validator.isBlank(value) ? null : LocalTime.parse(value);
    }
}
