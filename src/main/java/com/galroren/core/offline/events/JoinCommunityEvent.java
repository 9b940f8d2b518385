/*
 * Event with no payload beyond the base fields; its getType always returns JOIN_COMMUNITY.
 */
package com.galroren.core.offline.events;

import com.galroren.core.enums.EventType;

import java.util.Date;

public class JoinCommunityEvent extends Event {

    public JoinCommunityEvent(long id, Date at, int nrOfCheers, boolean didICheer) {
        super(id, at, nrOfCheers, didICheer);
    }

    @Override
    public EventType getType() {
        return EventType.JOIN_COMMUNITY;
    }
}
