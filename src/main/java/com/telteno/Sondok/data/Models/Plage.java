/*
 * Maps the plages table through ActiveAndroid. Every column except employee_id is held as a
 * String, so values are stored exactly as given, with no parsing or checking.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "plages")
public class Plage extends Model {
    @Column(name = "jour")
    public String jour;
    @Column(name = "heured")
    public String heured;
    @Column(name = "heuref")
    public String heuref;
    /**
     * This is a boxed Long, so unlike the primitive ids in other models it can be stored as null.
     */
    @Column(name = "employee_id")
    public Long employee_id;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;

    /**
     * ActiveAndroid needs this no-argument constructor to create instances when it reads rows.
     */
    public Plage() {
        super();
    }

    public Plage(String jour, String heured, String heuref, Long employee_id, String created_at, String updated_at) {
        this.jour = jour;
        this.heured = heured;
        this.heuref = heuref;
        this.employee_id = employee_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }
}
