package utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues Retrofit calls and, when a call fails before any response arrives, sends it again up to
 * the given number of times. A response (any HTTP status) goes straight to the callback; only the
 * last failure is reported to onFailure.
 */
public class APIHelper {

    public static final int DEFAULT_RETRIES = 3;

    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        enqueueWithRetry(call, DEFAULT_RETRIES, callback);
    }

    public static <T> void enqueueWithRetry(Call<T> call, final int retryCount, final Callback<T> callback) {
        call.enqueue(new RetryCallback<>(retryCount, callback));
    }

    private static class RetryCallback<T> implements Callback<T> {
        private final int totalRetries;
        private final Callback<T> callback;
        private int retryCount = 0;

        RetryCallback(int totalRetries, Callback<T> callback) {
            this.totalRetries = totalRetries;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            callback.onResponse(call, response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!call.isCanceled() && retryCount++ < totalRetries) {
                call.clone().enqueue(this);
            } else {
                callback.onFailure(call, t);
            }
        }
    }
}
