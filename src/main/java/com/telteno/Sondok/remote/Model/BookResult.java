package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of a list reply: the records sit under "data". ReponseService.getReponses decodes into
 * this type too, so its entries are read as Book whatever they hold.
 */
public class BookResult {
    @SerializedName("data")
    @Expose
    private List<Book> listBooks;

    /**
     * Null when the reply has no "data" member.
     */
    public List<Book> getlistBooks() {
        return listBooks;
    }
}
