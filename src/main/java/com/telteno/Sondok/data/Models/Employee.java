/*
 * Maps the employees table through ActiveAndroid. loadActivity clears this table after a
 * successful employee request and refills it with one row per fetched employee, each saved from a
 * fresh instance.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "employees")
public class Employee extends Model {
    @Column(name = "nom")
    public String name;
    @Column(name = "prenom")
    public String prenom;
    @Column(name = "image")
    public String image;
    @Column(name = "created_at")
    public String created_at;
    @Column(name = "updated_at")
    public String updated_at;
    /**
     * These are primitive longs, so an unset user_id or employee_id is stored as 0. The
     * six-argument constructor never sets employee_id.
     */
    @Column(name = "user_id")
    public long user_id;
    @Column(name = "employee_id")
    public long employee_id;

    public Employee() {
        super();
    }

    public Employee(String name, String prenom, String image, String created_at, String updated_at, long user_id) {
        this.name = name;
        this.prenom = prenom;
        this.image = image;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.user_id = user_id;
    }
}
