// Stand-in for the push library's base service: it dispatches the intents the push system
// delivers to the registration, unregistration, error and message hooks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base service for push messages. Subclasses implement the four hooks, which run on the
 * service's worker thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        // The sender ids are ignored here, unlike the push library's class, which keeps them for
        // registration.
        super("GCMIntentService");
    }

    /** Called when the device has been registered. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Called when the device has been unregistered. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** Called when registration or unregistration failed. */
    protected abstract void onError(String errorId);

    /** Called when a push message arrives. */
    protected abstract void onMessage(Intent intent);

    /**
     * On a registration intent the error extra wins over unregistered, which wins over
     * registration_id. Null intents and other actions are ignored.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            String registrationId = intent.getStringExtra("registration_id");
            if (error != null) {
                // onError and onMessage receive no Context here, unlike the library's hooks, which
                // take the context first.
                onError(error);
            } else if (unregistered != null) {
                onUnregistered(getApplicationContext(), unregistered);
            } else if (registrationId != null) {
                onRegistered(getApplicationContext(), registrationId);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            onMessage(intent);
        }
    }
}
