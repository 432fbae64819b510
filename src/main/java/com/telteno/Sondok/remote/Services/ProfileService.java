/*
 * Retrofit GET that fetches one profile by id from api/profile, relative to the base URL.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.ProfileRemote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProfileService {
    @GET("api/profile/{id}")
    Call<ProfileRemote> getProfile(@Path("id") int id);
}
