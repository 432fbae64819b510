/*
 * Maps the sondages table through ActiveAndroid. Every numeric column is a primitive int, so a row
 * built with the no-argument constructor stores 0 for each of them. The nine-argument constructor
 * sets every column.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "sondages")
public class Sondage extends Model {
    @Column(name = "question")
    public String question;
    @Column(name = "type")
    public String type;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    @Column(name = "user_id")
    public int user_id;
    /**
     * active, ordre and justify are plain ints rather than booleans or enums, so any value the
     * caller passes is stored unchecked.
     */
    @Column(name = "active")
    public int active;
    @Column(name = "ordre")
    public int ordre;
    @Column(name = "question_id")
    public int question_id;
    @Column(name = "justify")
    public int justify;

    public Sondage() {
        super();
    }

    public Sondage(String question, String type, String created_at, String updated_at, int user_id, int active, int ordre, int question_id, int justify) {
        this.question = question;
        this.type = type;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user_id = user_id;
        this.active = active;
        this.ordre = ordre;
        this.question_id = question_id;
        this.justify = justify;
    }
}
