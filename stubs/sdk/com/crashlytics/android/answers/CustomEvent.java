package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' custom event.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String name) {
        super(name);
    }
}
