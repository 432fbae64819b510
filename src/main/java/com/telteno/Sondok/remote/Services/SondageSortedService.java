/*
 * Fetches the sorted sondage list for an id; the leading slash resolves the path from the host
 * root, not the base URL path.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.SondageSorted;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SondageSortedService {
    @GET("/api/listSondages/{id}")
    Call<ArrayList<SondageSorted>> getSondageSorted(@Path("id") int id);
}
