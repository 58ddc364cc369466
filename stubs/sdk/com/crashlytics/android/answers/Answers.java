package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Answers: records each event logged (tests read {@link #EVENTS}) and writes it to
 * logcat.
 */
public class Answers {
    public static final List<AnswersEvent<?>> EVENTS = Collections.synchronizedList(new ArrayList<AnswersEvent<?>>());

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        // Never null here, unlike Answers, whose getInstance is null until Fabric starts the kit.
        return instance;
    }

    private void record(AnswersEvent<?> event) {
        EVENTS.add(event);
        Log.d("Answers", event.toString());
    }

    public void logCustom(CustomEvent event) {
        record(event);
    }

    public void logPurchase(PurchaseEvent event) {
        record(event);
    }

    public void logLogin(LoginEvent event) {
        record(event);
    }

    public void logShare(ShareEvent event) {
        record(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        record(event);
    }

    public void logContentView(ContentViewEvent event) {
        record(event);
    }
}
