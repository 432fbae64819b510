/*
 * Maps the QuestionTranslated table through ActiveAndroid. It links a question and lang to a
 * sondage_id, which is held as a plain int with no model reference.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "QuestionTranslated")
public class QuestionTranslated extends Model {
    @Column(name = "questionTranslated_id")
    public int questionTranslated_id;
    @Column(name = "question")
    public String question;
    @Column(name = "lang")
    public String lang;
    @Column(name = "updated_at")
    public String updated_at;
    /**
     * Unlike the other models, this column is spelled Created_at. The constructor assigns it
     * without "this." because the field name differs from the parameter created_at.
     */
    @Column(name = "Created_at")
    public String Created_at;
    @Column(name = "sondage_id")
    public int sondage_id;

    public QuestionTranslated() {
        super();
    }

    public QuestionTranslated(int questionTranslated_id, String question, String lang, String updated_at, String created_at, int sondage_id) {
        this.questionTranslated_id = questionTranslated_id;
        this.question = question;
        this.lang = lang;
        this.updated_at = updated_at;
        Created_at = created_at;
        this.sondage_id = sondage_id;
    }
}
