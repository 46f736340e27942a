/*
 * Holds one quiz question with two text options, an answer, a difficulty and two integer keys,
 * exposed through plain accessors and a toString that prints every field.
 */
package com.drabelix.officials.bean;

public class QuestionBean {

    private int id;
    /**
     * seq is kept apart from id; nothing here links or orders the two.
     */
    private int seq;
    private String question;
    private String optionA;
    private String optionB;
    /**
     * Typed as Object, so any value can be stored; readers must cast what they get back, and
     * toString prints it through its own toString or as null.
     */
    private Object answer;
    /**
     * No range is enforced; any int is accepted as given.
     */
    private int difficulty;

    public Object getAnswer() {
        return answer;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getId() {
        return id;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getQuestion() {
        return question;
    }

    public int getSeq() {
        return seq;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "QuestionBean{" +
                "id=" + id +
                ", seq=" + seq +
                ", question='" + question + '\'' +
                ", optionA='" + optionA + '\'' +
                ", optionB='" + optionB + '\'' +
                ", answer=" + answer +
                ", difficulty=" + difficulty +
                '}';
    }
}
