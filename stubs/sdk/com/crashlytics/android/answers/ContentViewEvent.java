package com.crashlytics.android.answers;

/**
 * Stand-in for Answers' content-view event.
 */
public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent() {
        super("contentView");
    }

    public ContentViewEvent putContentName(String contentName) {
        return put("contentName", contentName);
    }
}
