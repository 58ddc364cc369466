/*
 * Validator checks each character against chars; order ranks the rule across the form, and
 * messageResId names its error text.
 */
package com.ralvivia.bike.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every character of the field's text must be one of chars.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AllowedChars {
    int order();

    String chars();

    int messageResId();
}
