/*
 * Maps the devices table through ActiveAndroid: each annotated public field is one column, and the
 * save() inherited from Model writes the row.
 */
package com.telteno.Sondok.data.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "devices")
public class Device extends Model {
    @Column(name = "macaddress")
    public String macaddress;
    @Column(name = "datedebut")
    public String datedebut;
    @Column(name = "datefin")
    public String datefin;
    @Column(name = "nom")
    public String nom;
    @Column(name = "etat")
    public Boolean etat;
    /**
     * The five-argument constructor leaves this null; loadActivity reads it from the first stored
     * Device row and sends it with the employee request.
     */
    @Column(name="device_id")
    public Integer device_id;

    public Device() {
        super();
    }

    public Device(String macaddress, String datedebut, String datefin, String nom, Boolean etat) {
        this.macaddress = macaddress;
        this.datedebut = datedebut;
        this.datefin = datefin;
        this.nom = nom;
        this.etat = etat;
    }
}
