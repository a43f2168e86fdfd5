/*
 * Accepts a blank string without further checks; any other value must be approved by
 * RegexHelp.isIdentity.
 */
package shz.spring.valid;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import shz.RegexHelp;
import shz.Validator;

/**
 * 身份证号
 */
public class IdentityValidator implements ConstraintValidator<Identity, String> {
	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		return Validator.isBlank(value) || RegexHelp.isIdentity(value);
	}
}
