/*
 * Fetches a single SondageByUser for an id from api/sondages, decoded from a JSON object rather
 * than a list.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.SondageByUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SondageByUserService {
    @GET("api/sondages/{id}")
    Call<SondageByUser> getFirstSondage(@Path("id") int id);
}
