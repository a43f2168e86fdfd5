/*
 * Checks a login name against a pattern, letting blank values pass.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.Validator;

/**
 * 登录账号
 */
public class LoginNameValidator implements ConstraintValidator<LoginName, String> {
	String regexp;

	@Override
	public void initialize(LoginName loginName) {
		if (".*".equals(loginName.regexp())) {
			// Used when the annotation's regexp is exactly ".*": 3 to 20 letters, digits, periods
			// or dot symbols, so "ab" fails and "abc" passes.
			regexp = "^[a-zA-Z0-9\u00b7\u2022.]{3,20}$";
		} else {
			regexp = loginName.regexp();
		}
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || value.matches(regexp);
	}
}
