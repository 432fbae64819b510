/*
 * Fetches employees for an id and a device id; the leading slash makes Retrofit resolve the path
 * from the host root, not from the base URL path.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.EmployeeRemote;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EmployeeService {
    @GET("/api/employees/{id}/{device_id}")
    Call<ArrayList<EmployeeRemote>> getListEmployees(@Path("id") int id, @Path("device_id") Integer device_id);

}
