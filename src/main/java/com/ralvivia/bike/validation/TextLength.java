/*
 * Like LengthRange, but with both bounds required; Validator checks them inclusively, so min 3 and
 * max 5 accept abc but not abcdef.
 */
package com.ralvivia.bike.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must be min to max characters long.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TextLength {
    int order();

    int min();

    int max();

    int messageResId();
}
