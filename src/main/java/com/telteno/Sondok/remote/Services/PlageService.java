/*
 * Retrofit GETs for either all plages or only the activated ones of an id; the leading slashes
 * resolve from the host root rather than the base URL path.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.PlageRemote;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PlageService {
    @GET("/api/getallplage/{id}")
    Call<ArrayList<PlageRemote>> getListPlage(@Path("id") int id);

    @GET("/api/getPlageActivated/{id}")
    Call<ArrayList<PlageRemote>> getListPlageActivated(@Path("id") int id);

}
