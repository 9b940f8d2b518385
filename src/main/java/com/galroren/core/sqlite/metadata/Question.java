/*
 * Copies an OnlineQuestion's id, type, status, propositions and answers into an immutable form and
 * stores it as one JSON string for a SQLite text cell. Propositions keep their order in an array,
 * each written by Proposition.toJson, while answers are Long values held in a HashSet and written
 * as a plain JSON array. fromDb parses the string back, building the proposition array and the
 * answer set before calling the private constructor. A JSONException in either direction is
 * printed and turned into a null result, and null input to fromDb returns null.
 */
package com.galroren.core.sqlite.metadata;

import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.enums.QuestionType;
import com.galroren.core.sync.online.OnlineQuestion;
import com.galroren.core.sync.online.OnlineQuestionProposition;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to serialize an {@link com.galroren.core.sync.online.OnlineQuestion} in SQLite DB with JSON
 */
public class Question {

    /**
     * Stored JSON keys; toDb and fromDb must use the same names, and rows already written depend
     * on these exact spellings.
     */
    private static final String DATA_ID = "id";
    private static final String DATA_TYPE = "type";
    private static final String DATA_STATUS = "status";
    private static final String DATA_PROPOSITIONS = "propositions";
    private static final String DATA_ANSWERS = "answers";

    private final long mId;
    private final QuestionType mType;
    private final QuestionStatus mStatus;
    private final Proposition[] mPropositions;
    /**
     * A set, so a repeated answer is kept once: answers 5, 5, 7 become the two values 5 and 7.
     */
    private final HashSet<Long> mAnswers;

    /**
     * Called only by fromDb, once every value has been decoded.
     */
    private Question(long id, QuestionType type, QuestionStatus status, Proposition[] propositions, HashSet<Long> answers) {
        mId = id;
        mType = type;
        mStatus = status;
        mPropositions = propositions;
        mAnswers = answers;
    }

    /**
     * Each proposition is cast to OnlineQuestionProposition and copied, in list order, into a
     * Proposition with its id, text and reply text; the answers go into a new set, so later
     * changes to the source collection do not reach this object.
     */
    public Question(OnlineQuestion question) {
        mId = question.getId();
        mType = question.getType();
        mStatus = question.getStatus();

        mPropositions = new Proposition[question.getPropositions().size()];
        mAnswers = new HashSet<>();

        for (int i = 0; i < question.getPropositions().size(); i++) {
            mPropositions[i] = new Proposition(
                    ((OnlineQuestionProposition) question.getPropositions().get(i)).getId(),
                    ((OnlineQuestionProposition) question.getPropositions().get(i)).getText(),
                    ((OnlineQuestionProposition) question.getPropositions().get(i)).getReplyText());
        }

        for (Long answer : question.getAnswers()) {
            mAnswers.add(answer);
        }
    }

    /**
     * Writes {"id":..,"type":..,"status":..,"propositions":[..],"answers":[..]}, with type and
     * status stored as their getOfflineCode() values.
     */
    public String toDb() {
        String res;
        try {
            JSONObject data = new JSONObject();
            data.put(DATA_ID, mId);
            data.put(DATA_TYPE, mType.getOfflineCode());
            data.put(DATA_STATUS, mStatus.getOfflineCode());

            JSONArray dataPropositions = new JSONArray();
            data.put(DATA_PROPOSITIONS, dataPropositions);
            for (Proposition proposition : mPropositions) {
                dataPropositions.put(proposition.toJson());
            }

            JSONArray dataAnswers = new JSONArray();
            data.put(DATA_ANSWERS, dataAnswers);
            // HashSet has no defined iteration order, so the answers array may list values in a
            // different order than they were given; a round trip keeps only which values are
            // present.
            for (Long answer : mAnswers) {
                dataAnswers.put(answer);
            }

            res = data.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * Inverse of toDb; a missing propositions or answers key, a non-numeric answer or bad JSON
     * throws JSONException, which becomes null instead of a partly built Question.
     */
    public static Question fromDb(String data) {
        Question res;
        if (data == null) {
            res = null;
        } else {
            try {
                JSONObject dataObject = new JSONObject(data);

                JSONArray dataPropositions = dataObject.getJSONArray(DATA_PROPOSITIONS);
                Proposition[] propositions = new Proposition[dataPropositions.length()];
                for (int i = 0; i < dataPropositions.length(); i++) {
                    propositions[i] = Proposition.fromJson(dataPropositions.getJSONObject(i));
                }

                JSONArray dataAnswers = dataObject.getJSONArray(DATA_ANSWERS);
                HashSet<Long> answers = new HashSet<>();
                for (int i = 0; i < dataAnswers.length(); i++) {
                    // Repeated values in the stored array collapse into one set entry, so [3,3]
                    // reads back as {3}.
                    answers.add(dataAnswers.getLong(i));
                }

                // Type and status are read with getString and mapped back through fromOfflineCode,
                // matching the getOfflineCode values written by toDb.
                res = new Question(
                        dataObject.getLong(DATA_ID),
                        QuestionType.fromOfflineCode(dataObject.getString(DATA_TYPE)),
                        QuestionStatus.fromOfflineCode(dataObject.getString(DATA_STATUS)),
                        propositions,
                        answers);
            } catch (JSONException exception) {
                exception.printStackTrace();
                res = null;
            }
        }

        return res;
    }

    public long getId() {
        return mId;
    }

    public QuestionType getType() {
        return mType;
    }

    public QuestionStatus getStatus() {
        return mStatus;
    }

    public Proposition[] getPropositions() {
        return mPropositions;
    }

    public HashSet<Long> getAnswers() {
        return mAnswers;
    }

    /**
     * One answer choice with an id, its text and a reply text, kept in the order of the
     * propositions array.
     */
    public static class Proposition {

        private static final String DATA_ID = "id";
        private static final String DATA_TEXT = "text";
        private static final String DATA_REPLY_TEXT = "replyText";

        private final long mId;
        private final String mText;
        private final String mReplyText;

        public Proposition(long id, String text, String replyText) {
            mId = id;
            mText = text;
            mReplyText = replyText;
        }

        public long getId() {
            return mId;
        }

        public String getText() {
            return mText;
        }

        public String getReplyText() {
            return mReplyText;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject data = new JSONObject();
            data.put(DATA_ID, mId);
            data.put(DATA_TEXT, mText);
            data.put(DATA_REPLY_TEXT, mReplyText);

            return data;
        }

        /**
         * All three keys are required; a missing one throws JSONException, which reaches
         * Question.fromDb and makes it return null. A null object returns null.
         */
        public static Proposition fromJson(JSONObject data) throws JSONException {
            return data == null?
                    null :
                    new Proposition(
                            data.getLong(DATA_ID),
                            data.getString(DATA_TEXT),
                            data.getString(DATA_REPLY_TEXT)
                    );
        }
    }

}
