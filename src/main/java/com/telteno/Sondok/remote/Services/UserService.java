/*
 * Posts a raw String as the user check body; how it is encoded depends on the converter the
 * Retrofit instance uses.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.UserAuth;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {
   @POST("api/checkuser")
   Call<UserAuth> checkAuthentification(@Body String jsonObject );
}
