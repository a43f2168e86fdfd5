/*
 * Checks an SMS code against a pattern, letting blank values pass.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.Validator;

/**
 * 短信验证码
 */
public class SmsCodeValidator implements ConstraintValidator<SmsCode, String> {
	String regexp;

	@Override
	public void initialize(SmsCode smsCode) {
		if (".*".equals(smsCode.regexp())) {
			// Default when regexp is exactly ".*": 4 to 6 digits or uppercase letters, so "A1B2"
			// passes and "a1b2" fails.
			regexp = "^[0-9A-Z]{4,6}$";
		} else {
			regexp = smsCode.regexp();
		}
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || value.matches(regexp);
	}
}
