package com.galroren.ui.FAQ;

/**
 * One entry of the FAQ list: a question and its answer, both plain text.
 */
public class Faq {
    /**
     * The question shown in the list row.
     */
    private String mQuestion;
    /**
     * The answer shown on the details screen.
     */
    private String mAnswer;

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        mAnswer = answer;
    }
}
