/*
 * Fetches a list of URLs with OkHttp on a new daemon thread and logs each body. Inside that
 * thread, getResult calls httpGet for each URL in turn, and each call blocks until its response
 * arrives; URLs that fail are dropped. The bodies already fetched are wrapped in Observables and
 * concatenated, so they are logged in URL order on the main thread. Nothing is returned to the
 * caller.
 */
package com.evlevo.art_info_busan.data.api.model;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainApiRequest {

    private String TAG = MainApiRequest.class.getSimpleName();
    private static MainApiRequest instance;


    public static MainApiRequest getInstance() {
        if (instance == null) {
            instance = new MainApiRequest();

        }
        return instance;
    }


    public void getResult(List<String> urlList){

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                List<Observable<String>> observables = new ArrayList<>();
                for(String url : urlList) {
                    Log.d(TAG, "getResult: " + url);
                    // The network request runs here, in the loop; subscribing later only emits
                    // strings that have already been fetched.
                    Observable<String> result = httpGet(url);
                    if (result != null) {
                        observables.add(result);
                    }
                }

                // concat keeps the list order. With no successful URL, it completes at once and
                // only onComplete is logged.
                Observable.concat(observables)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(TAG,  "onSubscribe : " + d );
                            }

                            @Override
                            public void onNext(String result) {
                                Log.d(TAG, "onNext  : " + result );
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG, "onError : " + e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG, "onComplete" );
                            }
                        });

            }
        });

        // As a daemon thread, it does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }



    /**
     * Creates a new client for each call and runs the request synchronously. A non-2xx body is
     * still returned as text. Any exception, including a missing body, yields null, which
     * getResult filters out.
     */
    private Observable<String> httpGet(String url) {
        try {
            OkHttpClient httpClient = new OkHttpClient();
            Call request = httpClient
                    .newCall(new Request.Builder()
                    .url(url).build());

            String result = request.execute().body().string();
            Log.d(TAG, "httpGet get : "  + result );

            return Observable.just(result);

        }catch(Exception e) {
            Log.d(TAG, "get Exception: " + e.toString());

            return null;
        }
    }
}
