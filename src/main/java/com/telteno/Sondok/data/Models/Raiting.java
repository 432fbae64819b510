/*
 * Maps the Raiting table through ActiveAndroid. Each row keeps a reponse string against an
 * employee_id, together with a primitive sync flag.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Raiting")
public class Raiting extends Model {
    @Column(name = "reponse")
    public String reponse;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    @Column(name = "employee_id")
    public long employee_id;
    @Column(name = "sync")
    public boolean sync;

    public Raiting() {
        super();
    }

    /**
     * sync arrives as a boxed Boolean and is unboxed into the primitive field, so passing null
     * throws NullPointerException.
     */
    public Raiting(String reponse, String created_at, String updated_at, long employee_id, Boolean sync) {
        this.reponse = reponse;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.employee_id = employee_id;
        this.sync = sync;
    }
}
