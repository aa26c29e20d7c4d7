/*
 * Stand-in written for this project. It replaces com.google.firebase:firebase-analytics
 * (FirebaseAnalytics), which no registry here serves. Firebase Analytics is a remote analytics
 * service, so this stand-in does nothing: it records nothing and sends nothing. Only what the app
 * calls is here.
 */
package com.google.firebase.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The app's analytics handle. It is obtained in the base activities and never used further, so it
 * has no behaviour.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * Returns the single instance. The context is not used.
     */
    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
