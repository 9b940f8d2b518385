/*
 * Holds a user's account details as an immutable value: all seven fields are final and set once in
 * the constructor, so each change method builds and returns a new AccountInfo with one field
 * replaced and the rest carried over. Callers must keep the returned object, since the receiver
 * never changes. isCompleted reads three of the fields to decide whether the account is filled in
 * enough.
 */
package com.galroren.core.offline.profile;

import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.QuitMotivationType;

import java.util.Date;

public class AccountInfo {

    private final String mUsername;
    private final String mAvatarUrl;
    private final Date mBirthDate;
    private final CoachType mCoach;
    private final String mEmail;
    private final GenderType mGender;
    private final QuitMotivationType mQuitMotivation;

    /**
     * Starts an empty account with every field null, so isCompleted returns false until username,
     * birth date and gender are set.
     */
    public AccountInfo() {
        this(null, null, null, null, null, null, null);
    }

    public AccountInfo(String username, String avatarUrl, Date birthDate, CoachType coach, String email, GenderType gender, QuitMotivationType quitMotivation) {
        this.mUsername = username;
        this.mAvatarUrl = avatarUrl;
        this.mBirthDate = birthDate;
        this.mCoach = coach;
        this.mEmail = email;
        this.mGender = gender;
        this.mQuitMotivation = quitMotivation;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public Date getBirthDate() {
        return mBirthDate;
    }

    public CoachType getCoach() {
        return mCoach;
    }

    public String getEmail() {
        return mEmail;
    }

    public GenderType getGender() {
        return mGender;
    }

    public QuitMotivationType getQuitMotivation() {
        return mQuitMotivation;
    }

    /**
     * Only username, birth date and gender count; avatar, coach, email and quit motivation may
     * stay null. Example: new AccountInfo().changeUsername(name).changeBirthDate(date) is still
     * incomplete until changeGender supplies a non-null gender.
     */
    public boolean isCompleted() {
        return mUsername != null
                && mBirthDate != null
                && mGender != null;
    }

    /**
     * The argument is stored as given, so passing null clears the field and can turn a completed
     * account back to incomplete.
     */
    public AccountInfo changeUsername(String username) {
        return new AccountInfo(username, mAvatarUrl, mBirthDate, mCoach, mEmail, mGender, mQuitMotivation);
    }

    public AccountInfo changeAvatarUrl(String avatarUrl) {
        return new AccountInfo(mUsername, avatarUrl, mBirthDate, mCoach, mEmail, mGender, mQuitMotivation);
    }

    public AccountInfo changeBirthDate(Date birthDate) {
        return new AccountInfo(mUsername, mAvatarUrl, birthDate, mCoach, mEmail, mGender, mQuitMotivation);
    }

    public AccountInfo changeCoach(CoachType coach) {
        return new AccountInfo(mUsername, mAvatarUrl, mBirthDate, coach, mEmail, mGender, mQuitMotivation);
    }

    public AccountInfo changeEmail(String email) {
        return new AccountInfo(mUsername, mAvatarUrl, mBirthDate, mCoach, email, mGender, mQuitMotivation);
    }

    public AccountInfo changeGender(GenderType gender) {
        return new AccountInfo(mUsername, mAvatarUrl, mBirthDate, mCoach, mEmail, gender, mQuitMotivation);
    }

    public AccountInfo changeQuitMotivation(QuitMotivationType quitMotivation) {
        return new AccountInfo(mUsername, mAvatarUrl, mBirthDate, mCoach, mEmail, mGender, quitMotivation);
    }
}
