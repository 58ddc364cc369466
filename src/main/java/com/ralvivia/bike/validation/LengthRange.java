/*
 * Validator compares the text's char count inclusively; an omitted bound always passes, and order
 * ranks the rule across the form.
 */
package com.ralvivia.bike.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's text must be min to max characters long; either bound may be left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LengthRange {
    int order();

    int min() default 0;

    int max() default Integer.MAX_VALUE;

    int messageResId();
}
