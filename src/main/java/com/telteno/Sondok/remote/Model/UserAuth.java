package com.telteno.Sondok.remote.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/checkuser when the login and password are accepted. id is the value kept as
 * ID_USER; a refused login gets HTTP 401 and no body to decode.
 */
public class UserAuth {
    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
