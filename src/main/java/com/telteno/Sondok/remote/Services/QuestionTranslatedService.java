/*
 * Retrofit GET with no parameters that downloads the full list of translated questions as a JSON
 * array.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.QuestionTranslated;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface QuestionTranslatedService {
    @GET("api/question/translated")
    Call<ArrayList<QuestionTranslated>> getQuestionsTranslated();
}
