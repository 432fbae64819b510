package com.telteno.Sondok.remote.Services;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds an HTTP Basic Authorization header to every request going through the client. A null
 * login or password is sent as the text "null", as Credentials.basic concatenates them.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String credentials;

    public BasicAuthInterceptor(String login, String password) {
        this.credentials = Credentials.basic(String.valueOf(login), String.valueOf(password));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request authenticated = request.newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(authenticated);
    }
}
