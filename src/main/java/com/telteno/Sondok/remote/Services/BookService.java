/*
 * Retrofit endpoints to create, list, fetch, edit and delete books under api/books; each method
 * only builds a Call, which sends nothing until execute or enqueue runs.
 */
package com.telteno.Sondok.remote.Services;

import com.telteno.Sondok.remote.Model.Book;
import com.telteno.Sondok.remote.Model.BookResult;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface BookService {
    @POST("api/books")
    Call<Book> createBook(@Body Book book);

    @GET("api/books/")
    Call<BookResult> getBooks();

    @PUT("api/books/{id}")
    Call<Book> editBook(@Path("id") int id, @Body Book book);

    /**
     * Takes a single id but decodes a JSON array, so callers read the book out of the returned
     * list.
     */
    @GET("api/books/{id}")
    Call<ArrayList<Book>> getBook(@Path("id") int id);

    @DELETE("api/books/{id}")
    Call<ResponseBody> deleteBook(@Path("id") int id);
}
