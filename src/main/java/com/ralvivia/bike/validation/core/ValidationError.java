/*
 * Holds only the resolved message text; T is used by no member, and only code in this package can
 * construct one.
 */
package com.ralvivia.bike.validation.core;

/**
 * The first rule a view failed, as handed to {@link Validator.ValidationListener}. T is the
 * failed rule's annotation type; the message is the rule's message resource, resolved to text.
 */
public class ValidationError<T> {

    private final String message;

    ValidationError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
