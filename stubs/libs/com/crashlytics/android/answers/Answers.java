/*
 * Stand-in for Answers (com.crashlytics.android.answers.Answers), Crashlytics' event service, a
 * library no registry serves. Events are written to the device log (android.util.Log); nothing
 * is sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Event kit. Each log call writes the event with its attributes to the device log.
 */
public class Answers extends Kit {

    private static final String TAG = "Answers";

    /**
     * Returns the kit started with Fabric.with.
     *
     * @throws IllegalStateException when Fabric.with did not start an Answers kit.
     */
    public static Answers getInstance() {
        Answers answers = Fabric.getKit(Answers.class);
        if (answers == null) {
            throw new IllegalStateException("Answers must be started with Fabric.with before use");
        }
        return answers;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logContentView(ContentViewEvent event) {
        log(event);
    }

    public void logInvite(InviteEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logStartCheckout(StartCheckoutEvent event) {
        log(event);
    }

    public void logAddToCart(AddToCartEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    private void log(AnswersEvent<?> event) {
        Log.i(TAG, event.toString());
    }
}
