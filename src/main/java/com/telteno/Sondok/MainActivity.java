/*
 * Creates, updates and deletes book records on the backend through the Retrofit `BookService`, and
 * can also fetch one book list or all books. `onCreate` must run first: it binds the views, builds
 * the shared `retrofit` client with a basic-auth interceptor, and wires the save, edit and delete
 * buttons to `createBook`, `updateBook` and `deleteBook`. Each request method makes its own
 * service from `retrofit` and enqueues the call asynchronously. Each callback reports its outcome
 * only as a toast.
 */
package com.telteno.Sondok;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telteno.Sondok.remote.Model.Book;
import com.telteno.Sondok.remote.Model.BookResult;
import com.telteno.Sondok.remote.Services.BasicAuthInterceptor;
import com.telteno.Sondok.remote.Services.BookService;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
/**
 * The text and button fields stay null until `initView` runs; the click listeners dereference them
 * on every click.
 */
EditText titleet,priceet,authoret,editoret;
Button save_btn,edit_btn,editbtn,delete_btn;
public BookService service;
/**
 * Built once in `onCreate` and read by every request method, so none of them can run before
 * `onCreate` has assigned it.
 */
public Retrofit retrofit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must come after `setContentView` and before the listeners are attached, because
        // `save_btn`, `edit_btn` and `delete_btn` are null until it runs.
        initView();

        // The interceptor is installed on this client, so it applies to every request made through
        // `retrofit`.
        OkHttpClient client=new OkHttpClient.Builder()
                .addInterceptor(new BasicAuthInterceptor("user@app.example","YOUR_PASSWORD"))
                .build();

        // The base URL comes from a string resource, and the Gson converter maps `Book`,
        // `ArrayList<Book>` and `BookResult` to and from JSON.
        retrofit=new Retrofit.Builder()
                .baseUrl(getString(R.string.backend_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();


        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title=titleet.getText().toString();
                String price=priceet.getText().toString();
                String author=authoret.getText().toString();
                String editor=editoret.getText().toString();

                //Creating book
                createBook(title,price,author,editor);

                // The fields are cleared right after the request is enqueued, without waiting for
                // its reply. `createBook` has already copied the strings into the `Book`, so
                // clearing them does not change what is sent.
                titleet.setText(null);
                priceet.setText(null);
                authoret.setText(null);
                editoret.setText(null);
            }
        });
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete and edit both target the record with id 7, so they act on the same server
                // record.
                deleteBook(7);
            }
        });

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title=titleet.getText().toString();
                String price=priceet.getText().toString();
                String author=authoret.getText().toString();
                String editor=editoret.getText().toString();
                // Unlike save, this leaves the fields filled after the request is enqueued.
                updateBook(7,title,price,author,editor);
            }
        });
    }


    /**
     * Sends a `Book` with a fixed id of 8 and the four raw strings; price goes out as text,
     * unparsed. Retrofit calls `onResponse` for every HTTP reply, error statuses included, so
     * "Success" only means that some reply arrived.
     */
    public void createBook(String title,String price,String author,String editor){
        // `retrofit.create` builds a new service proxy on each call; nothing is cached between
        // requests.
        BookService service=retrofit.create(BookService.class);
        Book b=new Book();
        b.setId(8);
        b.setPrice(price);
        b.setEditor(editor);
        b.setAuthor(author);
        b.setTitle(title);

        Call<Book> call=service.createBook(b);
        call.enqueue(new Callback<Book>() {
            @Override
            public void onResponse(Call<Book> call, Response<Book> response) {
                Toast.makeText(MainActivity.this,"Success",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<Book> call, Throwable t) {

                Toast.makeText(MainActivity.this,"Failure",Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * Requests the list for id 1 and reads the author of its first element. An error status or an
     * empty list is shown as a failure.
     */
    public void getBook(){
        BookService service=retrofit.create(BookService.class);
        Call<ArrayList<Book>> call=service.getBook(1);

        call.enqueue(new Callback<ArrayList<Book>>() {
            @Override
            public void onResponse(Call<ArrayList<Book>> call, Response<ArrayList<Book>> response) {

                if (response.body() == null || response.body().isEmpty()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                String author_name=response.body().get(0).getAuthor();

                Toast.makeText(MainActivity.this,"Success "+author_name,Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(Call<ArrayList<Book>> call, Throwable t) {
                Toast.makeText(MainActivity.this,"Failure",Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Reads the `BookResult` wrapper and shows the author of the first entry in its book list.
     */
    public void listAllBooks(){
        BookService service=retrofit.create(BookService.class);
        Call<BookResult> call=service.getBooks();

        call.enqueue(new Callback<BookResult>() {
            @Override
            public void onResponse(Call<BookResult> call, Response<BookResult> response) {
                // An error status or an empty book list is shown as a failure.
                if (response.body() == null || response.body().getlistBooks().isEmpty()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                String firstAuthor=(response.body().getlistBooks().get(0).getAuthor());
                Toast.makeText(MainActivity.this,"Success "+firstAuthor,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<BookResult> call, Throwable t) {

                Toast.makeText(MainActivity.this,"Failure",Toast.LENGTH_LONG).show();

               }
        });
    }

    /**
     * Deletes book `i` and shows the `message` property of the JSON reply. `JsonElement.toString`
     * keeps the JSON quoting, so a reply of {"message":"ok"} produces the toast Success "ok", with
     * the quotes included.
     */
    public void deleteBook(int i){

        BookService service=retrofit.create(BookService.class);
        final Call<ResponseBody> call=service.deleteBook(i);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String serverResponse = null;
                // An error status has no body: it is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                try {
                    // `string()` reads and consumes the whole body, so it can be read only once;
                    // it can throw the `IOException` handled below.
                    serverResponse = response.body().string();

                    Gson gson=new Gson();
                    JsonElement jsonElement=gson.fromJson(serverResponse,JsonElement.class);
                    String msg=jsonElement.getAsJsonObject().get("message").toString();

                    Toast.makeText(MainActivity.this,"Success "+msg,Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read error is routed to the same failure toast as a network failure.
                    onFailure(call, e);
                }



            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Toast.makeText(MainActivity.this,"Failure",Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The `Book` sent here has no id set: the record is chosen only by `i`, passed separately to
     * `editBook`. This method stores its service in the `service` field instead of a local.
     */
    public void updateBook(int i,String title,String price,String author,String editor){

        service=retrofit.create(BookService.class);

        Book b=new Book();
        b.setPrice(price);
        b.setEditor(editor);
        b.setAuthor(author);
        b.setTitle(title);

        Call<Book> call=service.editBook(i,b);

        call.enqueue(new Callback<Book>() {
            @Override
            public void onResponse(Call<Book> call, Response<Book> response) {
                // `isSuccessful` is true only for statuses 200 to 299; any other status shows the
                // error toast. On success, the author is read from the returned body.
                if(!response.isSuccessful()){
                    Toast.makeText(MainActivity.this,"Error auth: :(",Toast.LENGTH_LONG).show();

                }else{
                    String author=response.body().getAuthor().toString();
                    Toast.makeText(MainActivity.this,"Success: "+author,Toast.LENGTH_LONG).show();

                }

            }

            @Override
            public void onFailure(Call<Book> call, Throwable t) {

                Toast.makeText(MainActivity.this,"Failure",Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Looks the views up in the `activity_main` layout, so it only finds them after
     * `setContentView` has run.
     */
    public void initView(){


        titleet=findViewById(R.id.title);
        priceet=findViewById(R.id.price);
        authoret=findViewById(R.id.author);
        editoret=findViewById(R.id.editor);


        save_btn=findViewById(R.id.save);
        edit_btn=findViewById(R.id.edit);
        delete_btn=findViewById(R.id.delete);

    }
}
