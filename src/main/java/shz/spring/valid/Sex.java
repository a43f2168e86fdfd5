/*
 * Bean Validation constraint checked by SexValidator, usable on fields, methods, parameters and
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
 * 性别
 */
@Documented
@Constraint(validatedBy = SexValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
public @interface Sex {
	// Message reported when the value fails; a use site may supply its own.
	String message() default "性别格式错误";
	
	Class<?>[] groups() default {};
	
	Class<? extends Payload>[] payload() default {};
	
	/**
	 * ".*" 表示使用内置规则
	 */
	String regexp() default ".*";
}
