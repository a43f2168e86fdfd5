/*
 * Runs the custom validation annotations through a default Bean Validation validator. The valid
 * form must give no violations. Each broken field must give exactly one violation, keyed by its
 * property path, with its own message. An all-blank form must give none, so these constraints
 * treat blank values as valid.
 */
package shz.spring.valid;

import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConstraintsTest {

	static class Form {
		@Identity
		String identity = "11010519491231002X";
		@LoginName
		String loginName = "tom.li";
		@Mobile
		String mobile = "13812345678";
		@Password
		String password = "abc123!";
		@Sex
		String sex = "1";
		@SmsCode
		String smsCode = "A1B2";
		/**
		 * The regexp attribute replaces the default mobile pattern, so three digits pass and a
		 * real mobile number fails with the same message.
		 */
		@Mobile(regexp = "^\\d{3}$")
		String extension = "123";
	}
	
	private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
	
	/**
	 * Messages are keyed by property path, so a field with two violations would keep only the last
	 * one put.
	 */
	private Map<String, String> violations(Form form) {
		Map<String, String> messages = new HashMap<>();
		for (ConstraintViolation<Form> violation : validator.validate(form)) {
			messages.put(violation.getPropertyPath().toString(), violation.getMessage());
		}
		return messages;
	}
	
	@Test
	void constraints() {
		assertTrue(violations(new Form()).isEmpty());
		
		Form invalid = new Form();
		// Differs from the valid number only in the last character, and both characters fit the
		// digit-or-X format, so it is the check character that must reject it.
		invalid.identity = "110105194912310021";
		invalid.loginName = "ab";
		invalid.mobile = "12812345678";
		invalid.password = "a b";
		invalid.sex = "3";
		// Lowercase letters fail where the same code in uppercase passes.
		invalid.smsCode = "a1b2";
		invalid.extension = "13812345678";
		Map<String, String> expected = new HashMap<>();
		expected.put("identity", "身份证号格式错误");
		expected.put("loginName", "登录账号格式错误");
		expected.put("mobile", "手机号格式错误");
		expected.put("password", "密码格式错误");
		expected.put("sex", "性别格式错误");
		expected.put("smsCode", "短信验证码格式错误");
		expected.put("extension", "手机号格式错误");
		assertEquals(expected, violations(invalid));
		
		Form blank = new Form();
		blank.identity = blank.loginName = blank.mobile = blank.password = blank.sex = blank.smsCode = blank.extension = " ";
		assertTrue(violations(blank).isEmpty());
	}
}
