/*
 * Bean Validation constraint checked by MobileValidator, usable on fields, methods, parameters and
 * other annotations; regexp lets a use site supply its own pattern.
 */
package shz.spring.valid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * 手机号
 */
@Documented
@Constraint(validatedBy = MobileValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
public @interface Mobile {
	String message() default "手机号格式错误";
	
	// An empty groups array places the constraint in the Default group.
	Class<?>[] groups() default {};
	
	Class<? extends Payload>[] payload() default {};
	
	/**
	 * ".*" 表示使用内置规则
	 */
	String regexp() default ".*";
}
