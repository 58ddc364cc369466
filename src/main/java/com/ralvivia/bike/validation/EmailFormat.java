/*
 * Validator requires both the length and the platform e-mail pattern; order ranks the rule across
 * the form, and messageResId names its error text.
 */
package com.ralvivia.bike.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must be an e-mail address of at least minLength characters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EmailFormat {
    int order();

    int minLength();

    int messageResId();
}
