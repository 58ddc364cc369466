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
 * No character of chars may occur in the field's text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InvalidChars {
    int order();

    String chars();

    int messageResId();
}
