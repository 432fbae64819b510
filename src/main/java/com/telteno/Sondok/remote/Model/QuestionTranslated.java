package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A survey question in one language. sondage_id is the server id of the survey it translates.
 */
public class QuestionTranslated {
    @SerializedName("question")
    @Expose
    private String question;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("sondage_id")
    @Expose
    private Integer sondageId;

    public String getQuestion() {
        return question;
    }

    public String getLang() {
        return lang;
    }

    public Integer getSondageId() {
        return sondageId;
    }
}
