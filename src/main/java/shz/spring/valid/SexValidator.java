/*
 * Checks a sex code against a pattern, letting blank values pass.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.Validator;

/**
 * 性别
 */
public class SexValidator implements ConstraintValidator<Sex, String> {
	String regexp;

	@Override
	public void initialize(Sex sex) {
		if (".*".equals(sex.regexp())) {
			// Default when regexp is exactly ".*". Since matches() must cover the whole value, it
			// accepts only "0", "1" or "2".
			regexp = "^0|1|2$";
		} else {
			regexp = sex.regexp();
		}
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || value.matches(regexp);
	}
}
