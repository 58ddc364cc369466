/*
 * validate reads each ruled field of the listener reflectively, skips GONE views, and runs the
 * field's rules through passes until one fails. A rule is any annotation from the package Required
 * lives in. element reads its order and messageResId reflectively, so every such annotation must
 * declare both as int. The listener must be set before validate, because it is both the object
 * whose own declared fields hold the TextViews and the receiver of every callback.
 */
package com.ralvivia.bike.validation.core;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.ralvivia.bike.validation.AllowedChars;
import com.ralvivia.bike.validation.EmailFormat;
import com.ralvivia.bike.validation.InvalidChars;
import com.ralvivia.bike.validation.LengthRange;
import com.ralvivia.bike.validation.Required;
import com.ralvivia.bike.validation.TextLength;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Checks the text views held in the listener's fields against the rule annotations on those
 * fields. The order values number the rules across the whole form: views are checked in the
 * order of their first rule, and each view's rules in their own order. The first failing rule
 * stops the run and is reported with its message; each view that passes is reported as it
 * passes, and the success callback runs once every view has passed. A view whose visibility is
 * GONE is not part of the form and is skipped.
 */
public class Validator {

    public interface ValidationListener {
        void onValidationSucceeded();

        void onValidationFailed(View failedView, ValidationError<?> error);

        void onViewValidationSucceeded(View view);
    }

    private static final Comparator<Annotation> BY_ORDER = new Comparator<Annotation>() {
        @Override
        public int compare(Annotation a, Annotation b) {
            // Ascending, so a rule with order 1 runs before one with order 2.
            return Integer.compare(element(a, "order"), element(b, "order"));
        }
    };

    private final Context context;
    private ValidationListener listener;

    public Validator(Context context) {
        this.context = context;
    }

    public void setValidationListener(ValidationListener listener) {
        this.listener = listener;
    }

    public void validate() {
        for (Field field : ruledFields()) {
            TextView view;
            try {
                // The field must hold a non-null TextView; a different type fails this cast.
                view = (TextView) field.get(listener);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Only GONE is skipped; INVISIBLE views are still checked.
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            String text = view.getText().toString();
            for (Annotation rule : rules(field)) {
                if (!passes(rule, text)) {
                    // The message resource id is read from the failed rule and resolved to text
                    // here.
                    listener.onValidationFailed(view,
                            new ValidationError<Annotation>(context.getString(element(rule, "messageResId"))));
                    // Returning here skips the remaining views and onValidationSucceeded.
                    return;
                }
            }
            listener.onViewValidationSucceeded(view);
        }
        // Also reached when no field has rules or every ruled view is GONE.
        listener.onValidationSucceeded();
    }

    /**
     * The listener's own fields that carry at least one rule, by the order of their first rule.
     */
    private List<Field> ruledFields() {
        List<Field> fields = new ArrayList<Field>();
        // Only the listener class's own fields are scanned; inherited ones are ignored.
        for (Field field : listener.getClass().getDeclaredFields()) {
            if (!rules(field).isEmpty()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                // Each field's rules come back sorted, so get(0) is its lowest order: a field with
                // orders 1 and 5 comes before one with order 2.
                return BY_ORDER.compare(rules(a).get(0), rules(b).get(0));
            }
        });
        return fields;
    }

    private static List<Annotation> rules(Field field) {
        List<Annotation> rules = new ArrayList<Annotation>();
        for (Annotation annotation : field.getAnnotations()) {
            // Rules are matched by package, so any annotation type added to that package becomes a
            // rule.
            if (annotation.annotationType().getPackage() == Required.class.getPackage()) {
                rules.add(annotation);
            }
        }
        Collections.sort(rules, BY_ORDER);
        return rules;
    }

    /**
     * Reads an int element (order, messageResId) that every rule annotation declares.
     */
    private static int element(Annotation rule, String name) {
        try {
            // Invoking the element method yields an Integer that the cast unwraps; a rule lacking
            // the element throws here.
            return (Integer) rule.annotationType().getMethod(name).invoke(rule);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean passes(Annotation rule, String text) {
        if (rule instanceof Required) {
            // trim drops spaces and control characters at both ends, so a field of only spaces
            // fails.
            return text.trim().length() > 0;
        } else if (rule instanceof LengthRange) {
            return text.length() >= ((LengthRange) rule).min() && text.length() <= ((LengthRange) rule).max();
        } else if (rule instanceof TextLength) {
            return text.length() >= ((TextLength) rule).min() && text.length() <= ((TextLength) rule).max();
        } else if (rule instanceof EmailFormat) {
            return text.length() >= ((EmailFormat) rule).minLength()
                    && Patterns.EMAIL_ADDRESS.matcher(text).matches();
        } else if (rule instanceof AllowedChars) {
            // Example: chars 0123456789 and text 12a count 2 of 3 characters, so the rule fails.
            return countOf(((AllowedChars) rule).chars(), text) == text.length();
        }
        // Any rule not matched above is taken to be InvalidChars and cast to it.
        return countOf(((InvalidChars) rule).chars(), text) == 0;
    }

    /**
     * How many characters of text are among chars.
     */
    private static int countOf(String chars, String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                count++;
            }
        }
        return count;
    }
}
