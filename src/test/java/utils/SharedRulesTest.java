package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * The rules the screens share: a failed request is retried the given number of times before the
 * screen hears of the failure, a date picked in the API format reads back the same, and the
 * password rule of the delete dialogs.
 */
public class SharedRulesTest {

    interface Api {
        @GET("ping")
        Call<ResponseBody> ping();
    }

    @Test
    public void failedCallIsRetriedThenReportedOnce() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            attempts.incrementAndGet();
            throw new IOException("unreachable");
        }).build();
        Api api = new Retrofit.Builder().baseUrl("http://127.0.0.1:9/").client(client).build().create(Api.class);

        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger failures = new AtomicInteger();
        AtomicReference<Throwable> error = new AtomicReference<>();
        APIHelper.enqueueWithRetry(api.ping(), 3, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                done.countDown();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failures.incrementAndGet();
                error.set(t);
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(4, attempts.get());
        assertEquals(1, failures.get());
        assertEquals("unreachable", error.get().getMessage());
    }

    @Test
    public void apiDateReadsBackAsThePickedDay() throws Exception {
        Calendar picked = Calendar.getInstance();
        picked.set(2024, Calendar.FEBRUARY, 29, 0, 0, 0);
        picked.set(Calendar.MILLISECOND, 0);

        String sent = FormatsUtil.getInstance().getApiFormatDate().format(picked.getTime());
        Date read = FormatsUtil.getInstance().getDateFromAllFormate(sent);

        assertNotNull(read);
        assertEquals(picked.getTime(), read);
        assertEquals(picked.getTime(), FormatsUtil.getInstance().getApiFormatDate().parse(sent));
        assertEquals("29 Feb 2024", FormatsUtil.getInstance().getTextViewFormatDate().format(read));
    }

    @Test
    public void passwordNeedsMoreThanSixCharacters() {
        assertFalse(FormatsUtil.isPasswordValid("abcdef"));
        assertTrue(FormatsUtil.isPasswordValid("abcdefg"));
    }
}
