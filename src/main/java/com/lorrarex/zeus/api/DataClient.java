/*
 * Wraps the Retrofit service in two ways: getRecommendLibrary and getRepeatLibrary turn a version
 * request into an Observable that emits one WordLibiary and completes, while the download methods
 * ask for the version first and then fetch the library file at its url with OkHttp, writing it to
 * a .tmp file. Download results are always posted to the main thread before reaching the
 * ApiCallback.
 */
package com.lorrarex.zeus.api;

import android.os.Handler;
import android.os.Looper;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.ZeusApplication;
import com.lorrarex.zeus.api.model.WordLibiary;
import com.lorrarex.zeus.manager.DirManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import rx.Observable;
import rx.Subscriber;

/**
 * The app's way to its server. The endpoint is the api_endpoint string, unless the system property
 * zeus.endpoint names another.
 */
public class DataClient {
    public static final DataClient INSTANCE = new DataClient();

    /**
     * Built when the class loads and reads ZeusApplication.getInstance, so DataClient must not be
     * touched before Application.onCreate has run; the endpoint default is read even when the
     * property is set.
     */
    public static DataService dataService = new RestAdapter.Builder()
            .setEndpoint(System.getProperty("zeus.endpoint", ZeusApplication.getInstance().getString(R.string.api_endpoint)))
            .build()
            .create(DataService.class);

    private final OkHttpClient httpClient = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Observable<WordLibiary> getRecommendLibrary() {
        // Observable.create runs the lambda on each subscribe, so every subscriber triggers its
        // own request.
        return Observable.create(subscriber -> dataService.getRecommendVersion(emitTo(subscriber)));
    }

    public Observable<WordLibiary> getRepeatLibrary() {
        return Observable.create(subscriber -> dataService.getRepeatVersion(emitTo(subscriber)));
    }

    /**
     * Downloads the recommend library into its folder as recommend.tmp.
     */
    public void downloadRecommendWords(ApiCallback<ResponseBody> callback) {
        // Both libraries share the library folder, so the two file names keep their downloads
        // apart, e.g. files/library/recommend.tmp.
        dataService.getRecommendVersion(downloadTo(DirManager.getRecommendDir() + "recommend.tmp", callback));
    }

    /**
     * Downloads the repeat library into its folder as repeat.tmp.
     */
    public void downloadRepeatWords(ApiCallback<ResponseBody> callback) {
        dataService.getRepeatVersion(downloadTo(DirManager.getRepeatDir() + "repeat.tmp", callback));
    }

    /**
     * Maps one Retrofit reply onto a subscriber: a success gives onNext then onCompleted, a
     * failure gives only onError.
     */
    private static Callback<WordLibiary> emitTo(Subscriber<? super WordLibiary> subscriber) {
        return new Callback<WordLibiary>() {
            @Override
            public void success(WordLibiary library, retrofit.client.Response response) {
                subscriber.onNext(library);
                subscriber.onCompleted();
            }

            @Override
            public void failure(RetrofitError error) {
                subscriber.onError(error);
            }
        };
    }

    /**
     * Chains the two requests: a version reply starts the file download to path, while a failed
     * version request goes straight to callback.onError with no download.
     */
    private Callback<WordLibiary> downloadTo(String path, ApiCallback<ResponseBody> callback) {
        return new Callback<WordLibiary>() {
            @Override
            public void success(WordLibiary library, retrofit.client.Response response) {
                download(library.getUrl(), path, callback);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(error);
            }
        };
    }

    private void download(String url, String path, ApiCallback<ResponseBody> callback) {
        // OkHttp runs these callbacks off the main thread, hence every result is posted through
        // mainHandler.
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx reply becomes an IOException so it takes the same error path as a
                    // network failure and no file is written.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    Files.copy(body.byteStream(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    mainHandler.post(() -> callback.onSuccess(body));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
