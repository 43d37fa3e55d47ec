/*
 * Tests the profile screen opened from the logged-in user header. One test covers edits that are
 * saved to the backend and shown again on reopening. The other covers the avatar menu: pick from
 * the gallery, take a photo, crop in ClipActivity, upload and view. openProfile logs in and opens
 * the main screen on its first call and reuses main afterwards. Gallery and camera answers are fed
 * in through the shadow activity's started-for-result intents, and crop passes each picture
 * through ClipActivity and back. waitForPicture advances the shadow clock until the avatar view
 * shows a picture of the expected width.
 */
package com.caldanor.weihai.main.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.user.whactivity.UserInfoNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class ProfileTest extends AppTestBase {
    private static final String PHONE = "13800000000";
    /**
     * Null until the first openProfile. JUnit builds a new test instance for each test, so each
     * test logs in once.
     */
    private MainActivity main;

    /** 我的 tab, logged in: the user header opens the profile, loaded from the backend. */
    private UserInfoNewActivity openProfile() {
        if (main == null) {
            login(PHONE, "123456");
            main = launch(MainActivity.class);
            click(main, R.id.main_tab_user);
        }
        // Idles two seconds before each header tap, so the user tab shows its logged-in header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(main, R.id.user_login_rl);
        UserInfoNewActivity info = next(main, UserInfoNewActivity.class);
        // The phone field filled with PHONE is the sign that the profile has loaded from the
        // backend.
        waitFor("profile", () -> text(info, R.id.tv_userinfo_phone).equals(PHONE));
        return info;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editedFieldsAreSavedAndShownAgain() {
        UserInfoNewActivity info = openProfile();
        // 张明 is the name the backend holds for PHONE.
        assertEquals("张明", text(info, R.id.edt_userinfo_name));
        type(info, R.id.edt_userinfo_mail, "zm@new.example");
        type(info, R.id.edt_userinfo_adress, "威海市文登区");
        click(info, R.id.tv_saveinfo_finish);
        waitFor("save", () -> "用户信息保存成功！".equals(lastToast()));
        // Finishing this screen makes the second openProfile load a new one, so the values below
        // come back from the backend.
        info.finish();

        UserInfoNewActivity again = openProfile();
        assertEquals("zm@new.example", text(again, R.id.edt_userinfo_mail));
        assertEquals("威海市文登区", text(again, R.id.edt_userinfo_adress));
        // The ID card number is unchanged by the save.
        assertEquals("371002199001011237", text(again, R.id.edt_userinfo_idcard));
    }

    /** Feeds the picker's answer back, crops in ClipActivity and hands the cropped file back. */
    private File crop(UserInfoNewActivity info, Intent answer) {
        // The first request is the gallery or camera intent; answer is the data it returns.
        IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // On that result the profile starts the crop for a result. ClipActivity is built and set
        // up from that intent, confirmed, and its own result is handed back.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop.intent).setup().get();
        click(clip, R.id.clip_ok);
        shadowOf(info).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The cropped picture's path comes back in the "path" extra.
        return new File(shadowOf(clip).getResultIntent().getStringExtra("path"));
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank picture of the given size. The quality of 100 is ignored for PNG.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picasso batches its answers 200 ms on the (shadow) clock. */
    private void waitForPicture(ImageView view, int size) {
        waitFor("picture", () -> {
            // Each check advances the shadow clock by 250 ms, more than the 200 ms batch, so a
            // delivered picture is applied before the width is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable().getIntrinsicWidth() == size;
        });
    }

    @Test
    public void avatarMenuPicksTakesCropsUploadsAndViews() throws Exception {
        UserInfoNewActivity info = openProfile();
        click(info, R.id.iv_photograph);
        // The avatar tap opens the photo menu popup.
        assertTrue(popup() instanceof PhotoPopupWindow && popup().isShowing());
        File gallery = new File(info.getCacheDir(), "gallery.png");
        writePicture(gallery, 300, 200);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        File cropped = crop(info, new Intent().setData(Uri.fromFile(gallery)));
        // 300 x 200 cropped to its middle square, shown (through the circle transform) and stored by the backend
        ImageView avatar = info.findViewById(R.id.iv_photograph);
        // The square side is min(300, 200) = 200, so the shown picture's width becomes 200.
        waitForPicture(avatar, 200);
        waitFor("upload", () -> backend.avatar(PHONE) != null);
        // The backend must hold exactly the bytes of the cropped file.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), backend.avatar(PHONE));

        click(info, R.id.iv_photograph);
        popup().getContentView().findViewById(R.id.btn_view_photo).performClick();
        assertTrue(popup().isShowing());
        // The view option shows the uploaded avatar in a popup at the same 200 width.
        waitForPicture(popup().getContentView().findViewById(R.id.user_headshot_popup_image), 200);

        // External storage is set as mounted before the camera option is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(info, R.id.iv_photograph);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // Peeked rather than taken, so crop can still take this request. Its EXTRA_OUTPUT names
        // the file the camera is expected to write.
        Uri output = shadowOf(info).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), 240, 320);
        // The camera result carries no data, since the picture is in the output file. For 240 x
        // 320, the square side is min(240, 320) = 240.
        byte[] photo = Files.readAllBytes(crop(info, null).toPath());
        waitForPicture(avatar, 240);
        // The second upload replaces the first avatar in the backend.
        waitFor("photo upload", () -> Arrays.equals(photo, backend.avatar(PHONE)));
    }
}
