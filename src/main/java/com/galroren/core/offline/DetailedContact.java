package com.galroren.core.offline;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A contact with its phone numbers and email addresses. Both sets start empty and are filled
 * through their getters while the contact is read; makeReadOnly then freezes them. They keep the
 * order in which the numbers and addresses were added, and hold each one once.
 */
public class DetailedContact extends Contact {

    private Set<String> mPhoneNumbers;
    private Set<String> mEmails;

    public DetailedContact(String id, String displayName, Uri avatarUri) {
        super(id, displayName, avatarUri);

        mPhoneNumbers = new LinkedHashSet<>();
        mEmails = new LinkedHashSet<>();
    }

    /**
     * Live set: adding to it changes this contact until makeReadOnly is called, after which
     * adding throws UnsupportedOperationException.
     */
    public Set<String> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    /**
     * Live set: adding to it changes this contact until makeReadOnly is called, after which
     * adding throws UnsupportedOperationException.
     */
    public Set<String> getEmails() {
        return mEmails;
    }

    /**
     * Makes the phone numbers and emails unmodifiable. Calling it again changes nothing.
     */
    public void makeReadOnly() {
        mPhoneNumbers = Collections.unmodifiableSet(mPhoneNumbers);
        mEmails = Collections.unmodifiableSet(mEmails);
    }

    @Override
    public String toString() {
        return String.format("%s: phone numbers %s, emails %s", super.toString(), mPhoneNumbers, mEmails);
    }
}
