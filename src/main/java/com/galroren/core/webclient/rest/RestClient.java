/*
 * Builds, once per process, the single client through which the app calls the server. A static
 * initializer reads the API endpoint from resources, configures Gson with the date adapters below,
 * wraps OkHttp in BodyOkClient, and has Retrofit generate the ApiService implementation, which
 * getApiService hands out inside an ApiServiceWrapper. The initializer runs on first use of the
 * class, so CoreInitializer must already hold a context by then. DateTimeAdapter reads and writes
 * timestamps in GMT, while YearMonthDateAdapter only reads them and keeps the calendar day.
 */
package com.galroren.core.webclient.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.galroren.core.CoreInitializer;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.utils.YearMonthDay;
import com.galroren.core.webclient.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.http.HttpMethod;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.converter.GsonConverter;

public final class RestClient {
    public static final int MAX_CHALLENGES = 100;

    public static final int MAX_EVENT_COMMENTS = 100;
    public static final int MAX_EVENTS = 100;

    public static final int MAX_MESSAGES = 500;
    /**
     * Built once in the static block and never reassigned, so every getApiService call returns
     * this same instance.
     */
    private static final ApiServiceWrapper mApiService;

    static {
        // An exception anywhere in this block makes the class unusable for the rest of the
        // process, because Java does not retry a static initializer that failed.
        Context context = CoreInitializer.getContext();

        String apiUrl = context.getResources().getString(R.string.api_url);

        // Replacing Gson's default exclusions skips final fields as well as transient and static
        // ones, so a request or response field declared final is neither sent nor filled.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, DateTimeAdapter.INSTANCE)
                .registerTypeAdapter(YearMonthDay.class, YearMonthDateAdapter.INSTANCE)
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create();

        // Connect, read and write each time out after 30 seconds, so a stalled call ends in a
        // RetrofitError instead of blocking indefinitely.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(Log.isEnabled() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(apiUrl)
                .setClient(new BodyOkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
                .build();

        ApiService apiService = restAdapter.create(ApiService.class);

        mApiService = new ApiServiceWrapper(apiService);
    }

    private RestClient() {
    }

    /**
     * OkHttp 2.7 refuses a POST or PATCH without a body, and five calls of ApiService (password
     * reset, invitation cancel, challenge status) carry none: they are sent with an empty one.
     */
    private static final class BodyOkClient extends OkClient {
        BodyOkClient(OkHttpClient client) {
            super(client);
        }

        @Override
        public Response execute(Request request) throws IOException {
            // requiresRequestBody is true for POST, PUT and PATCH, so GET and DELETE pass through
            // unchanged. A new Request is built because its fields are set only at construction.
            if (request.getBody() == null && HttpMethod.requiresRequestBody(request.getMethod())) {
                request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                        new TypedByteArray("application/json", new byte[0]));
            }
            return super.execute(request);
        }
    }

    public static ApiServiceWrapper getApiService() {
        return mApiService;
    }

    public static final class DateTimeAdapter
            implements JsonSerializer<Date>, JsonDeserializer<Date> {

        /**
         * One shared instance serves all threads, so its methods are synchronized:
         * SimpleDateFormat keeps mutable parse state that concurrent conversions would corrupt.
         */
        public static final DateTimeAdapter INSTANCE = new DateTimeAdapter();

        private final SimpleDateFormat mDateFormat;

        private DateTimeAdapter() {
            // The trailing Z is a quoted literal, not a zone pattern, so it matches only that
            // letter; setting the formatter to GMT makes the text mean UTC.
            mDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
            mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        @Override
        public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String dateText = json.getAsString();
            try {
                return mDateFormat.parse(dateText);
            } catch (ParseException ex) {
                // A text that does not parse aborts the whole Gson conversion with a
                // JsonSyntaxException carrying the raw text.
                throw new JsonSyntaxException(json.getAsString(), ex);
            }
        }

        @Override
        public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(mDateFormat.format(src));
        }
    }

    public static final class YearMonthDateAdapter
            implements JsonDeserializer<YearMonthDay> {

        /**
         * Only reads values; writing a YearMonthDay falls back to Gson's reflective field
         * serialization.
         */
        public static final YearMonthDateAdapter INSTANCE = new YearMonthDateAdapter();

        private final SimpleDateFormat mDateFormat;

        private YearMonthDateAdapter() {
            mDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
        }

        @Override
        public synchronized YearMonthDay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String dateText = json.getAsString();
            try {
                Date date = mDateFormat.parse(dateText);
                // java.util.Date counts years from 1900 and months from 0, so a getMonth() of 0
                // becomes month 1 and the year gets its 1900 back.
                return new YearMonthDay(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
            } catch (ParseException ex) {
                throw new JsonSyntaxException(json.getAsString(), ex);
            }
        }
    }
}
