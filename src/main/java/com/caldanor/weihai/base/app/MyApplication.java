/*
 * Holds process-wide app state. onCreate publishes the instance through get(), builds the single
 * OkHttpClient with a server-redirect interceptor, and points Constants.TEMP_IMG_PATH at an
 * app-owned image directory. Almost every other accessor is a thin read or write on one
 * SharedPreferences file, so get() must not be used before onCreate has run. Writes use apply(),
 * which updates the in-memory values at once and saves to disk in the background. The open-city
 * names and codes are kept as two parallel JSON string arrays.
 */
package com.caldanor.weihai.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.constants.Constants;
import com.caldanor.weihai.main.government.bean.CityBean;
import com.caldanor.weihai.main.government.bean.HomeAppBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用入口：保存全局设置（SharedPreferences），持有唯一的 OkHttpClient。
 * 系统属性 weihai.server（如 http://127.0.0.1:8090）设置时，所有请求改发到该地址，路径和参数不变。
 */
public class MyApplication extends Application {

    private static final String PREFS_NAME = "weihai_settings";
    private static final String DEFAULT_REGION = "371000000000";

    /**
     * Set once in onCreate; MyOkHttpUtils and LoginUtils reach the settings and the HTTP client
     * through it.
     */
    private static MyApplication instance;

    /**
     * Shared instance; d() tags every message with the same tag.
     */
    public LogUtil logUtil = new LogUtil();

    private OkHttpClient okHttpClient;
    private SharedPreferences sp;

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code running during the rest of startup can already call get().
        instance = this;
        sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ServerInterceptor())
                .build();
        // 临时图片目录（拍照、压缩后的图片）
        File imgDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (imgDir == null) {
            imgDir = getFilesDir();
        }
        // Ends with a separator so callers can append a bare file name, as
        // BitmapUtil.saveDisplayFile does.
        Constants.TEMP_IMG_PATH = new File(imgDir, "temp_img").getPath() + File.separator;
        new File(Constants.TEMP_IMG_PATH).mkdirs();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 把请求改发到 weihai.server 指定的服务器（保留路径和参数）
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on each request, so setting or clearing the property takes effect on the next
            // call without rebuilding the client.
            String server = System.getProperty("weihai.server");
            // An unset, empty or unparseable value (HttpUrl.parse returns null) leaves the request
            // unchanged.
            HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
            if (base != null) {
                // Only scheme, host and port are swapped, so an https request on port 443 becomes
                // an http request to the property's host on, say, port 8090, with the same path
                // and query string.
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * 日志
     */
    public static class LogUtil {
        private static final String TAG = "weihai";

        public void d(String msg) {
            // msg is typed String, so String.valueOf(Object) is chosen and a null message is
            // logged as the text "null" instead of being passed to Log.d as null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * 应用图标点击：打开图标的链接（url）
     */
    public void clickEvent(HomeAppBean homeAppBean, Context context, String from) {
        // Hands the bean's url to whatever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeAppBean.getUrl()));
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /*********************** token / 登录状态 ***********************/
    public String getAccessToken() {
        // Empty when no token has been saved; MyOkHttpUtils treats empty as no token and adds
        // nothing.
        return sp.getString("access_token", "");
    }

    public void setAccessToken(String accessToken) {
        sp.edit().putString("access_token", accessToken).apply();
    }

    public boolean getIsLogin() {
        // false until setIsLogin(true) is called; LoginUtils.isLogin reads this flag.
        return sp.getBoolean("is_login", false);
    }

    public void setIsLogin(boolean isLogin) {
        sp.edit().putBoolean("is_login", isLogin).apply();
    }

    public void setLoginPhone(String phone) {
        sp.edit().putString("login_phone", phone).apply();
    }

    public void setNickName(String nickName) {
        sp.edit().putString("nick_name", nickName).apply();
    }

    public void saveCustObject(String custObject) {
        sp.edit().putString("cust_object", custObject).apply();
    }

    /*********************** 用户信息 ***********************/
    public String getUserInfoName() {
        return sp.getString("userinfo_name", "");
    }

    public void setUserInfoName(String name) {
        sp.edit().putString("userinfo_name", name).apply();
    }

    public String getUserInfoIdCard() {
        return sp.getString("userinfo_idcard", "");
    }

    public void setUserInfoIdCard(String idCard) {
        sp.edit().putString("userinfo_idcard", idCard).apply();
    }

    public String getUserInfoPhone() {
        return sp.getString("userinfo_phone", "");
    }

    public void setUserInfoPhone(String phone) {
        sp.edit().putString("userinfo_phone", phone).apply();
    }

    public void setAddress(String address) {
        sp.edit().putString("userinfo_address", address).apply();
    }

    public double getUserinfoLat() {
        // Stored as a float and widened to double, so precision is float precision; 0 when the key
        // is absent.
        return sp.getFloat("userinfo_lat", 0f);
    }

    public double getUserinfoLng() {
        return sp.getFloat("userinfo_lng", 0f);
    }

    /*********************** 城市 / 区划 ***********************/
    public String getChoiceCityName() {
        // Falls back to the default_city string resource when no city has been chosen.
        return sp.getString("choice_city_name", getString(R.string.default_city));
    }

    public void setChoiceCityName(String cityName) {
        sp.edit().putString("choice_city_name", cityName).apply();
    }

    public String getCityName() {
        // Same value as getChoiceCityName.
        return getChoiceCityName();
    }

    public String getBannerRegionId() {
        // This key, city_code and register_id each default to DEFAULT_REGION when unset.
        return sp.getString("banner_region_id", DEFAULT_REGION);
    }

    public void setBannerRegionId(String regionId) {
        sp.edit().putString("banner_region_id", regionId).apply();
    }

    public String getCityCode() {
        return sp.getString("city_code", DEFAULT_REGION);
    }

    public String getRegisterid() {
        return sp.getString("register_id", DEFAULT_REGION);
    }

    /**
     * 已开通城市名称
     */
    public List<String> getOpenCityList() {
        return readList("open_city_list");
    }

    /**
     * Only each region's NAME is stored, as a JSON array in list order; pass the same list to
     * setOpenCityListCode so that index i in both lists refers to the same region.
     */
    public void setOpenCityList(ArrayList<CityBean.RegionBean> regions) {
        ArrayList<String> names = new ArrayList<>();
        for (CityBean.RegionBean region : regions) {
            names.add(region.getNAME());
        }
        sp.edit().putString("open_city_list", JSON.toJSONString(names)).apply();
    }

    /**
     * 已开通城市区划编码（与名称一一对应）
     */
    public List<String> getOpenCityListCode() {
        return readList("open_city_list_code");
    }

    /**
     * Stores each region's CODE in the same order as the list.
     */
    public void setOpenCityListCode(ArrayList<CityBean.RegionBean> regions) {
        ArrayList<String> codes = new ArrayList<>();
        for (CityBean.RegionBean region : regions) {
            codes.add(region.getCODE());
        }
        sp.edit().putString("open_city_list_code", JSON.toJSONString(codes)).apply();
    }

    /**
     * A missing key gives a new empty list; otherwise fastjson parses the stored array, e.g.
     * ["A","B"] gives a two-element list.
     */
    private List<String> readList(String key) {
        String json = sp.getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return JSON.parseArray(json, String.class);
    }

    /*********************** 其他 ***********************/
    public String getBannerNews() {
        return sp.getString("banner_news", "");
    }

    public void setBannerNews(String bannerNews) {
        sp.edit().putString("banner_news", bannerNews).apply();
    }

    public String getRefreshTime() {
        return sp.getString("refresh_time", "");
    }

    public boolean getUserBottomCountUpdateFlag(boolean defValue) {
        // The caller supplies the value returned when the flag has never been written.
        return sp.getBoolean("user_bottom_count_update", defValue);
    }

    public void setUserBottomCountUpdateFlag(boolean flag) {
        sp.edit().putBoolean("user_bottom_count_update", flag).apply();
    }

    public void setUserScrollviewPostion(int y) {
        sp.edit().putInt("user_scrollview_position", y).apply();
    }
}
