/*
 * Wraps Retrofit's OkHttp client so each HTTP attempt is logged and reported to AnalyticsTracker
 * with its URL, status and reason. A reply whose status is not 200 is sent again up to three more
 * times.
 */
package com.ralvivia.bike.retrofit;

import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.DebugLog;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public class LoggingOkClient extends OkClient {
    private OkHttpClient httpClient;

    public LoggingOkClient() {
        super();
    }

    public LoggingOkClient(OkHttpClient client) {
        super(client);
        this.httpClient = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // An IOException on this first attempt propagates to Retrofit; only failures during
        // retries are caught.
        Response response = super.execute(request);
        AnalyticsTracker.sendEvent(this.getClass().getSimpleName(), request.getUrl(), String.valueOf(response.getStatus()), response.getReason());
        DebugLog.error("Hornet-Consumer", "response : " + response.toString());
        int retryCount = 0;
        // Statuses 500, 503, 200 give three attempts and return the 200, while four non-200
        // replies return the last one. A retry that throws keeps the previous response and still
        // counts.
        while (retryCount < 3) {
            retryCount++;
            // Any status other than exactly 200, such as 201 or 304, is treated as a failure here.
            if (response.getStatus() != 200) {
                try {

                    DebugLog.error("Hornet-Consumer", "retrying request");
                    response = super.execute(request);
                    AnalyticsTracker.sendEvent(this.getClass().getSimpleName(), request.getUrl(), String.valueOf(response.getStatus()), response.getReason());
                    DebugLog.error("Hornet-Consumer", "response: " + response.toString());
                } catch (IOException exception) {
                    DebugLog.error("Hornet-Consumer", "exception : " + exception.getMessage());
                }
            } else
                break;
        }

        return response;
    }
}
