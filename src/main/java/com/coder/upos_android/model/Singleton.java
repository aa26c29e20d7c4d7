/*
 * Keeps app-wide state (auth, shop settings, app info, Bluetooth and serial-port services) in one
 * lazily built instance, and builds the Retrofit client used for server calls. Building the
 * instance starts an asynchronous shop fetch whose callback later replaces the placeholder Shop,
 * and may take a reference-counted wifi lock. Every request passes an interceptor that reads the
 * token from the current instance at send time, so setAuth must run before calls that need
 * authorization. The Context comes from UposBaseAppCompatActivity.currentActivity, so members that
 * use it need that field set.
 */
package com.coder.upos_android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.coder.upos_android.BuildConfig;
import com.coder.upos_android.base.activity.UposBaseAppCompatActivity;
import com.coder.upos_android.response.ShopResponse;
import com.coder.upos_android.service.BlueToothService;
import com.coder.upos_android.service.SerialPortService;
import com.coder.upos_android.service.UposServerAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Singleton {

    /**
     * The shared instance; getShop can replace it with a fresh one.
     */
    private static Singleton sharedObject;
    private UposAuth auth;
    private Shop shop;
    private Info info;
    private BlueToothService btService;
    /**
     * Static and shared: serverAPI() fills it once, and each serverAPI2() call overwrites it.
     */
    private static UposServerAPI serverAPI;


    /**
     * Set only in the constructor, when the KeepWifi preference allows it.
     */
    private WifiManager.WifiLock wifiLock = null;
    private static String TAG = "Singleton";

    private SerialPortService serialPortService;

    /**
     * Created lazily on first use. Building it starts a shop request and may take a wifi lock.
     * Synchronized, because that request's interceptor calls this on OkHttp's thread while the
     * constructor still runs; unguarded, it built a second instance that replaced this one.
     */
    public static synchronized Singleton getInstance() {
        if (sharedObject == null) {
            sharedObject = new Singleton();
        }
        return sharedObject;
    }

    private Singleton() {

        // Sets Toasty's text size globally each time an instance is built.
        Toasty.Config.getInstance().setTextSize(25).apply();
        // Placeholder with default settings, so getShop has a value before the server replies.
        shop = new Shop();



        // Returns at once; the callback replaces shop later, and only on a successful response.
        updateShop();

        try {
            // Null when no activity is current; the NullPointerException that follows is caught
            // below, and only the wifi lock is skipped.
            Context context = getApplicationContext();
            SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            // KeepWifi defaults to true, so the lock is taken unless the preference was stored as
            // false.
            if (wifiLock == null && pref.getBoolean("KeepWifi", true)) {
                WifiManager wManager =
                        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // If the wifi service is missing, the AssertionError thrown below is an Error, not
                // an Exception, so the catch does not stop it and construction fails.
                if (wManager != null) {
                    wifiLock = wManager.createWifiLock(
                            WifiManager.WIFI_MODE_FULL, "WifiLock"
                    );
                    // Reference counted: each acquire needs a matching release before the lock is
                    // let go.
                    wifiLock.setReferenceCounted(true);
                    wifiLock.acquire();
                } else {
                    // Cannot retrieve wifi manager...
                    throw new AssertionError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the application context through the static current activity and returns null instead
     * of throwing when there is none.
     */
    private static Context getApplicationContext() {
        try {
            return UposBaseAppCompatActivity.currentActivity.getApplicationContext();
        } catch (Exception e) {
            // Fail
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Built once and cached in a static field. serverAPI2() overwrites that same field, so after
     * it runs this method returns the client serverAPI2() built. The base URL is the system
     * property upos.api.url when set, else the shop's server.
     */
    public static UposServerAPI serverAPI() {
        if (serverAPI == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(
                            new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request originalRequest = chain.request();
                                    // Reads auth when each request is sent, so a token set after
                                    // the client was built still applies; with no auth the
                                    // authorization header goes out with an empty value.
                                    UposAuth auth = getInstance().auth;
                                    String token="";
                                    if(auth!=null) token = auth.getToken();
                                    // addHeader appends rather than replaces, so a request that
                                    // already carries one of these headers sends both values.
                                    Request.Builder builder = originalRequest.newBuilder().addHeader("accept", "application/json")
                                            .addHeader("content-type", "application/json")
                                            .addHeader("cache-control", "no-cache")
                                            .addHeader("authorization", token);

                                    Request newRequest = builder.build();
                                    return chain.proceed(newRequest);
                                }
                            })
                    .build();

            // Lenient parsing accepts loosely formed JSON instead of throwing.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("upos.api.url", "https://api.pointshop.example/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();

            serverAPI = retrofit.create(UposServerAPI.class);
        }
        return serverAPI;
    }

    /**
     * Builds a new client on every call, using the dev host in debug builds and the api2 host
     * otherwise, and stores it in the shared serverAPI field, so later serverAPI() calls and
     * updateShop use this client as well.
     */
    public static UposServerAPI serverAPI2() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(
                        new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request originalRequest = chain.request();
                                UposAuth auth = getInstance().auth;
                                String token="";
                                if(auth!=null) token = auth.getToken();
                                Request.Builder builder = originalRequest.newBuilder().addHeader("accept", "application/json")
                                        .addHeader("content-type", "application/json")
                                        .addHeader("cache-control", "no-cache")
                                        .addHeader("authorization", token);

                                Request newRequest = builder.build();
                                return chain.proceed(newRequest);
                            }
                        })
                .build();

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit;
        if (BuildConfig.DEBUG) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.dev.pointshop.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://api2.pointshop.example/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build();
        }
        serverAPI = retrofit.create(UposServerAPI.class);
        return serverAPI;
    }

    /**
     * Creates the Bluetooth service on first use with the application context; the context is
     * looked up on every call, and the service is built with null if no activity is current at
     * that moment.
     */
    public static BlueToothService bluetooth() {
        Context app = getApplicationContext();
        if (getInstance().btService == null) {
            getInstance().btService = new BlueToothService(app);
        }
        return getInstance().btService;
    }
    /**
     * Same lazy pattern as bluetooth(), for the serial-port service.
     */
    public static SerialPortService couponService() {
        Context app = getApplicationContext();
        if (getInstance().serialPortService == null) {
            getInstance().serialPortService = new SerialPortService(app);
        }
        return getInstance().serialPortService;
    }

    /**
     * Prefers the message field of a JSON error body; no body, a non-object body, a missing
     * message key or a read failure all fall back to a text chosen by status code. The error body
     * is consumed by string(), so a second call on the same response gets the fallback.
     */
    public static String getErrorMessage(retrofit2.Response response) {
        try {
            if (response.errorBody() != null) {
                String json = response.errorBody().string();
                if (json != null) {
                    try {
                        Gson gson = new Gson();
                        JsonElement jsonElem = gson.fromJson(json, JsonElement.class);

                        if (jsonElem != null && !jsonElem.isJsonNull()) {
                            // A body that is valid JSON but not an object, such as an array, makes
                            // this throw IllegalStateException, which the outer catch handles.
                            JsonObject jsonObject = jsonElem.getAsJsonObject();
                            if (jsonObject.has("message")) {
                                // Use message from body.
                                return jsonObject.get("message").getAsString();
                            }
                        }
                    } catch (JsonParseException e) {
                        // Fail to parse.
                        // Ignore and fall through.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // If error message is not supplied from server, use a generic message for the status code.
        return errorMessageForCode(response.code());
    }

    /**
     * 401 and 402 get fixed Korean texts; any other code gets a generic text with the number
     * appended, so 500 ends in "(500)".
     */
    private static String errorMessageForCode(int code) {
        if (code == 401) {
            return "로그인 인증 시간이 만료되었습니다..\n보안을 위해 다시 로그인해주세요.";
        } else if (code == 402) {
            return "키 유효 기한이 만료되었습니다.\n관라지 페이지에서 키 연장 신청 후 다시 로그인해주세요.";
        }
        return "오류가 발생하였습니다.\n다시 시도해주세요("+code+")";
    }

    public void setAuth(UposAuth auth) {
        this.auth = auth;
    }

    /**
     * Ignores null, so a successful response that has no shop keeps the current one.
     */
    public void setShop(Shop shop) {
        if (shop != null) {
            this.shop = shop;
        }
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public UposAuth getAuth() {
        return auth;
    }

    /**
     * Failures and unsuccessful responses leave shop unchanged; nothing reports them.
     */
    public void updateShop() {
        Call<ShopResponse> shopCall = serverAPI().getShop();
        shopCall.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, retrofit2.Response<ShopResponse> response) {
                if (response.isSuccessful()) {
                    // Singleton.this is the instance that started the fetch, which may no longer
                    // be sharedObject if getShop has replaced it.
                    Singleton.this.setShop(response.body().shop);
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {

            }
        });
    }

    /**
     * When shop is null, a whole new instance replaces the shared one, so the auth, info and
     * services held here are left behind and another shop fetch starts; the new instance's
     * placeholder shop is returned.
     */
    public Shop getShop() {
        if (shop == null) {
            sharedObject = new Singleton();
            return sharedObject.shop;
        }
        return shop;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Needs a current activity; otherwise getApplicationContext yields null and this call throws
     * NullPointerException.
     */
    public SharedPreferences getSharedPreferences() {
        return getApplicationContext()
                .getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Which on-screen keypad to show; the choice is saved in preferences by constant name.
     */
    public enum KeypadType {
        UPOS,
        DEFAULT
    }

    public void setKeypadType(KeypadType type) {
        SharedPreferences pref = getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        // Saved by enum name, so a renamed constant leaves an old stored value that getKeypadType
        // then maps to UPOS.
        editor.putString("keypad_type", type.name());
        editor.apply();
    }

    public KeypadType getKeypadType() {
        SharedPreferences pref = getSharedPreferences();
        String type = pref.getString("keypad_type", KeypadType.UPOS.name());
        try {
            // An unknown name throws IllegalArgumentException and falls back to UPOS, the same
            // result as when nothing is stored.
            return KeypadType.valueOf(type);
        } catch (Exception e) {
            return KeypadType.UPOS;
        }
    }

}
