/*
 * Stand-in for an Answers event class of Crashlytics (com.crashlytics.android.answers), a
 * library no registry serves. Events are only logged by Answers, never sent.
 */
package com.crashlytics.android.answers;

/**
 * The user put something in a cart.
 */
public class AddToCartEvent extends AnswersEvent<AddToCartEvent> {
}
