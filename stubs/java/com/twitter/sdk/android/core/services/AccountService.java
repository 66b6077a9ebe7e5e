// Stand-in for Twitter Kit (sign-in and share SDK, not served here): the account API. There is no Twitter API here: the call fails.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Unreachable();
    }

    private static final class Unreachable implements Call<User> {
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<User> execute() throws IOException {
            // Calling execute or enqueue again is allowed here, unlike a Retrofit call, which
            // throws IllegalStateException once it has been executed.
            executed = true;
            throw new IOException("The Twitter API is not reachable.");
        }

        @Override
        public void enqueue(Callback<User> callback) {
            executed = true;
            // The failure is delivered at once on the calling thread, unlike Retrofit's enqueue,
            // which runs in the background and calls back through its callback executor.
            callback.onFailure(this, new IOException("The Twitter API is not reachable."));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new Unreachable();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://api.twitter.com/1.1/account/verify_credentials.json").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
