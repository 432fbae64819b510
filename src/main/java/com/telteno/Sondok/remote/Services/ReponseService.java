/*
 * Retrofit endpoints to create, list, fetch, edit and delete reponses under api/reponses, laid out
 * like BookService; each Call sends nothing until executed or enqueued.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.BookResult;
import com.telteno.Sondok.remote.Model.Reponse;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ReponseService {
    @POST("api/reponses")
    Call<Reponse> createReponse(@Body Reponse reponse);

    @GET("api/reponses/")
    Call<BookResult> getReponses();

    @PUT("api/reponses/{id}")
    Call<Reponse> editReponse(@Path("id") int id, @Body Reponse reponse);

    /**
     * Fetches by a single id yet returns a List, so callers must read the item out of it.
     */
    @GET("api/reponses/{id}")
    Call<List<Reponse>> getReponse(@Path("id") int id);

    @DELETE("api/reponses/{id}")
    Call<ResponseBody> deleteReponse(@Path("id") int id);
}
