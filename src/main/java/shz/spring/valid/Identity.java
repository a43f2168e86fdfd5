/*
 * Bean Validation constraint checked by IdentityValidator, usable on fields, methods, parameters
 * and other annotations; it is retained at runtime so the validator can read it.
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
 * 身份证号
 */
@Documented
@Constraint(validatedBy = IdentityValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
public @interface Identity {
	String message() default "身份证号格式错误";
	
	// An empty groups array places the constraint in the Default group.
	Class<?>[] groups() default {};
	
	Class<? extends Payload>[] payload() default {};
}
