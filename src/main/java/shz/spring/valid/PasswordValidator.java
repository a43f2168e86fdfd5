/*
 * Checks a password against a pattern, letting blank values pass.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.Validator;

/**
 * 密码
 */
public class PasswordValidator implements ConstraintValidator<Password, String> {
	String regexp;
	
	@Override
	public void initialize(Password password) {
		if (".*".equals(password.regexp())) {
			// Default when regexp is exactly ".*": 4 to 16 letters, digits or ASCII punctuation
			// marks, so "abc" fails on length.
			regexp = "^[a-zA-Z0-9!\"#\\$%&'\\(\\)\\*\\+,-\\./:;<=>\\?@\\[\\\\\\]\\^_`\\{\\|\\}~]{4,16}$";
		} else {
			regexp = password.regexp();
		}
	}
	
	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || value.matches(regexp);
	}
}
