/*
 * Maps the reponses table through ActiveAndroid. Each row stores a reponse string against a
 * sondage_id, together with a primitive sync flag.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "reponses")
public class Reponse extends Model {
    @Column(name = "reponse")
    public String reponse;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    @Column(name = "sondage_id")
    public long sondage_id;
    @Column(name = "sync")
    public boolean sync;
    /**
     * This is a boxed Integer that the five-argument constructor leaves null. It has to be
     * assigned separately before save() for the row to hold a value.
     */
    @Column(name="device_id")
    public Integer device_id;

    public Reponse() {
        super();
    }

    public Reponse(String reponse, String created_at, String updated_at, long sondage_id, boolean sync) {
        this.reponse = reponse;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.sondage_id = sondage_id;
        this.sync = sync;
    }
}
