/*
 * Write operations on events by id: cheering, removing a cheer, or adding a comment.
 */
package com.galroren.core.offline.update;

import android.support.annotation.NonNull;

public interface ICanUpdateOfflineEvents {

    void cheerEvent(long eventId);

    void uncheerEvent(long eventId);

    void commentEvent(long eventId, @NonNull String comment);
}
