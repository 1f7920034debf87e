/*
 * Builds the Retrofit client for the product API: OkHttp with one-minute read and connect
 * timeouts, and a lenient Gson converter that tolerates loosely formed JSON.
 */
package gt.outlier.nutritionist.retrofitApiCall;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    private static Retrofit retrofit = null;


    public static Retrofit getClient() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .connectTimeout(1, TimeUnit.MINUTES)
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The base URL is read from the product_api_url system property on each call, with a
        // default if it is unset. Retrofit rejects a base URL that lacks a trailing slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("product_api_url", "https://nutrition-api.example/nutritionist_dev/api/product/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        return retrofit;
    }
}
