/*
 * Posts a RaitingRemote as the request body and decodes the server's reply into the same type.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.RaitingRemote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RaitingService {
    @POST("api/raitings")
    Call<RaitingRemote> createReponse(@Body RaitingRemote reponse);
}
