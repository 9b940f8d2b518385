/*
 * Declares lookups for the event list and for a single EventComment by id.
 */
package com.galroren.core.offline.events;

import java.util.List;

public interface IProvideOfflineEvents {

    List<Event> getEvents();

    EventComment getEventComment(long id);
}
