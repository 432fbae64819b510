/*
 * Retrofit endpoints to register a device, then fetch or update the one matching a MAC address and
 * user id pair.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.DeviceRemote;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DeviceService {

    @POST("api/devices")
    Call<ResponseBody> createDevice(@Body DeviceRemote device);

    @GET("api/deviceByUser/{macaddress}/{user_id}")
    Call<DeviceRemote> deviceByUser(@Path("macaddress") String macaddress,@Path("user_id") int user_id);

    /**
     * Updates go through api/nesu rather than api/devices, keyed by the same MAC address and user
     * id pair that deviceByUser uses.
     */
    @PUT("api/nesu/{macaddress}/{user_id}")
    Call<ResponseBody> updateDevice(@Path("macaddress") String macaddress,@Path("user_id") int user_id,@Body DeviceRemote device);

}
