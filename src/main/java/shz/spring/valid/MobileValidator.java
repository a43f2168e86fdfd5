/*
 * Checks a mobile number against a pattern, letting blank values pass.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.Validator;

/**
 * 手机号
 */
public class MobileValidator implements ConstraintValidator<Mobile, String> {
	String regexp;

	@Override
	public void initialize(Mobile mobile) {
		if (".*".equals(mobile.regexp())) {
			// Default when regexp is exactly ".*": a listed three-digit prefix plus eight digits,
			// so "13812345678" matches.
			regexp = "^(?:13[0-9]|14[579]|15(?:[0-3]|[5-9])|166|17[0135678]|18[0-9]|19[89])\\d{8}$";
		} else {
			regexp = mobile.regexp();
		}
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || value.matches(regexp);
	}
}
