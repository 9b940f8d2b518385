/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android.Kit), a library no registry serves.
 * A kit is what Fabric.with(...) starts; Crashlytics and Answers are kits.
 */
package io.fabric.sdk.android;

/**
 * A service that Fabric starts. Nothing is sent anywhere by this stand-in's kits.
 */
public abstract class Kit {
}
