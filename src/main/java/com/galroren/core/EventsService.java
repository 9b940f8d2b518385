/*
 * Looks up one event comment by id through the offline events provider, which is fetched from
 * Registry on every call.
 */
package com.galroren.core;

import com.galroren.core.offline.events.EventComment;
import com.galroren.core.offline.events.IProvideOfflineEvents;

public final class EventsService {

    private EventsService() {

    }

    public static EventComment getEventComment(long eventCommentId) {
        return Registry.iProvideOfflineEvents().get().getEventComment(eventCommentId);
    }

}
