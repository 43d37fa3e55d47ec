package com.caldanor.weihai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.user.login.LoginPwdActivity;
import com.caldanor.weihai.server.Backend;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric against a fresh backend stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    /** The requests that left the app in clear text (the rewrite to the stand-in comes after). */
    private final List<String> cleartext = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() throws ReflectiveOperationException {
        backend = Backend.start();
        System.setProperty("weihai.server", backend.baseUrl());
        Field field = MyApplication.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient.Builder client = ((OkHttpClient) field.get(MyApplication.get())).newBuilder();
        client.interceptors().add(0, chain -> {
            if (!chain.request().isHttps()) {
                cleartext.add(chain.request().url().toString());
            }
            return chain.proceed(chain.request());
        });
        field.set(MyApplication.get(), client.build());
        // the screens are used by touch, as on a phone: lists keep no selection and lay out from their top
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopBackend() {
        System.clearProperty("weihai.server");
        backend.stop();
        assertTrue("sent in clear text: " + cleartext, cleartext.isEmpty());
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClassName("com.caldanor.weihai", type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that {@code from} started last, launched the way the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts that the views under root show. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Starts the app as the launcher does and waits until it holds an access token. */
    protected MainActivity startMain() {
        MainActivity main = launch(MainActivity.class);
        waitFor("access token", () -> !MyApplication.get().getAccessToken().isEmpty());
        return main;
    }

    /** Logs in through the login screen, as a user would; returns the closed login screen. */
    protected LoginPwdActivity login(String phone, String password) {
        if (MyApplication.get().getAccessToken().isEmpty()) {
            startMain();
        }
        LoginPwdActivity login = launch(LoginPwdActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_commit);
        waitFor("login", login::isFinishing);
        return login;
    }
}
