/*
 * Validates 18-character identity numbers in three stages: shape by regex, birth date by parsing,
 * then the check character.
 */
package shz;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public final class RegexHelp {

    private RegexHelp() {
        throw new IllegalStateException();
    }

    private static final Pattern IDENTITY = Pattern.compile("^\\d{17}[\\dXx]$");

    /**
     * 是否为18位身份证号(出生日期与校验码均正确)
     */
    public static boolean isIdentity(String value) {
        if (value == null || !IDENTITY.matcher(value).matches()) {
            return false;
        }
        try {
            // Characters 6 to 13 must form a real yyyyMMdd date under strict resolution, so
            // 19490231 fails.
            LocalDate.parse(value.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return false;
        }
        // ISO 7064 MOD 11-2: 第i位权重为 2^(17-i) mod 11
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weights are 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2; for example,
            // i=0 gives 2^17 mod 11 = 7.
            sum += (value.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The remainder indexes the check table, so remainder 2 expects X; toUpperCase also
        // accepts a lowercase x.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(value.charAt(17));
    }
}
