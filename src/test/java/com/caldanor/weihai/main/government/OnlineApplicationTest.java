/*
 * Drives the online application for matter m001 from the logged-in user's side. The applicant form
 * checks its fields and passes the applicant on to the upload screen, which takes one picture per
 * material from the camera or the gallery and submits them. check and upload build the path step
 * by step. camera and gallery fake the two picture sources by answering the app's
 * started-for-result intents, and submit confirms the finish and returns what the backend
 * recorded. Pictures differ in width, 120 from the camera and 80 from the gallery, so stored
 * uploads can be told apart.
 */
package com.caldanor.weihai.main.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caldanor.weihai.AppTestBase;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.main.MainActivity;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.weihai.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.weihai.main.government.whactivity.OnLineCheckActivity;
import com.caldanor.weihai.main.government.whactivity.OnlineUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class OnlineApplicationTest extends AppTestBase {
    /**
     * The phone is logged in by check and also used to look up the businesses the backend holds
     * for this user.
     */
    private static final String PHONE = "13800000000";

    /** The gallery: one picture, gallery.png in the app's cache folder. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, since it holds no state to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "gallery.png").getPath(), "gallery.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG picture.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not part of this gallery: insert returns no URI, and delete and update
            // report no rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logged in, the profile seen once (that stores the user's details), 在线办理 on matter m001. */
    private OnLineCheckActivity check() {
        // Opening the user tab is what stores the profile. The wait on the id card number makes
        // sure it has arrived before the form is opened, because the form is prefilled from it.
        login(PHONE, "123456");
        click(launch(MainActivity.class), R.id.main_tab_user);
        waitFor("user info", () -> !MyApplication.get().getUserInfoIdCard().isEmpty());
        // The detail screen gets the matter's id, code and title as extras, along with flag 3.
        InvestmentDetailActivity detail = launch(InvestmentDetailActivity.class, new Intent().putExtra("flag", "3")
                .putExtra("id", "m001").putExtra("code", "YB-001").putExtra("title", "参保登记"));
        click(detail, R.id.tv_invetmentdetail_online);
        return next(detail, OnLineCheckActivity.class);
    }

    private OnlineUploadActivity upload() {
        OnLineCheckActivity check = check();
        click(check, R.id.tv_write_evaluate);
        OnlineUploadActivity upload = next(check, OnlineUploadActivity.class);
        // With the prefilled applicant unchanged, bottom_type is 1, while the first test shows 0
        // when another person applies.
        assertEquals("1", upload.getIntent().getStringExtra("bottom_type"));
        // row uses getChildAt, which counts only laid-out children, so both material rows must be
        // on screen before positions 0 and 1 are used.
        waitFor("materials", () -> ((ListView) upload.findViewById(R.id.lv_accessory)).getChildCount() == 2);
        return upload;
    }

    private static View row(OnlineUploadActivity upload, int position, int id) {
        return ((ListView) upload.findViewById(R.id.lv_accessory)).getChildAt(position).findViewById(id);
    }

    private static File picture(File file, int width) throws IOException {
        // Parent folders are made first because the camera's output path may name a folder not yet
        // created.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is blank and 100 pixels high, so only its width identifies it later.
            Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The camera writes its picture where the row asked it to. */
    private static File camera(OnlineUploadActivity upload, int position) throws IOException {
        row(upload, position, R.id.accessory_camera).performClick();
        // Robolectric records the start instead of running a camera, so the test plays the
        // camera's part with the recorded intent.
        IntentForResult shot = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written at the file path of the URI the app passed in EXTRA_OUTPUT, which
        // assumes a file-style URI.
        File file = picture(new File(output.getPath()), 120);
        // A camera that writes to EXTRA_OUTPUT returns no data, hence the null result intent.
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
        return file;
    }

    private static void gallery(OnlineUploadActivity upload, int position) throws IOException {
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        // Writes the file at the path the provider reports.
        picture(new File(upload.getCacheDir(), "gallery.png"), 80);
        row(upload, position, R.id.accessory_gallery).performClick();
        IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked item comes back as a content URI under the provider's authority, so resolving
        // it goes through Gallery.query.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
    }

    /** 提交: 提交成功, back on the 政务 tab; returns the materials of the business now in progress. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> submit(OnlineUploadActivity upload) {
        click(upload, R.id.tv_write_evaluate);
        waitFor("submit", upload::isFinishing);
        assertEquals("提交成功", lastToast());
        // After finishing, the upload screen starts the main screen and names the home page
        // fragment in comefrom.
        Intent back = shadowOf(upload).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(HomeDynamicNewPageFragment.class.getName(), back.getStringExtra("comefrom"));
        List<Map<String, Object>> businesses = backend.businesses(PHONE);
        // One business existed before, so a successful submit makes two, and the new one is last.
        assertEquals(2, businesses.size());
        Map<String, Object> business = businesses.get(1);
        assertEquals("m001", business.get("ITEM_ID"));
        assertEquals("在办", business.get("STATUS"));
        // Unchecked cast, since the backend keeps the materials as a list of maps.
        return (List<Map<String, Object>>) business.get("MATERIALS");
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkIsPrefilledAndRefusesBadInput() {
        OnLineCheckActivity check = check();
        assertEquals("371002199001011237", text(check, R.id.number));
        assertEquals("张明", text(check, R.id.user_name));
        assertEquals(PHONE, text(check, R.id.phone_num));

        // Each row gives a field id name, a typed value and the toast expected on submit. A null
        // toast marks a valid value that is typed without submitting, so the next refusal comes
        // from the next check. Example: 3710021990 has 10 digits and is refused for its length,
        // then 371002199001011237 is put back.
        String[][] refused = {{"number", "371002199001011230", "身份证无效，不是合法的身份证号码。"},
                {"number", "3710021990", "身份证号码长度应该为15位或18位。"},
                {"number", "371002199001011237", null},
                {"user_name", "", "未填写姓名"},
                {"user_name", "张明", null},
                {"phone_num", "1380000", "请填写正确手机号"},
                {"phone_num", PHONE, null}};
        for (String[] step : refused) {
            // getIdentifier turns the id name in the step into its resource id, so the table can
            // name fields as text.
            type(check, check.getResources().getIdentifier(step[0], "id", check.getPackageName()), step[1]);
            if (step[2] != null) {
                click(check, R.id.tv_write_evaluate);
                assertEquals(step[2], lastToast());
            }
        }
        // Choosing that another person applies shows a second block, whose fields are checked
        // after the user's own.
        click(check, R.id.rb_online_no);
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_onlinecheck_bottom).getVisibility());
        click(check, R.id.tv_write_evaluate);
        assertEquals("未填写申请人证件编号", lastToast());
        // 17 digits, one short, which hits the length check.
        type(check, R.id.number_others, "37100219850315234");
        click(check, R.id.tv_write_evaluate);
        assertEquals("身份证号码长度应该为15位或18位。", lastToast());
        type(check, R.id.number_others, "371002198503152342");
        click(check, R.id.tv_write_evaluate);
        assertEquals("未填写申请人姓名", lastToast());
        type(check, R.id.name_others, "李华");
        click(check, R.id.tv_write_evaluate);
        OnlineUploadActivity upload = next(check, OnlineUploadActivity.class);
        // The user's own card number still goes along as card_id.
        assertEquals("371002199001011237", upload.getIntent().getStringExtra("card_id"));
        // the applicant is the other person
        assertEquals("0", upload.getIntent().getStringExtra("bottom_type"));
        assertEquals("371002198503152342", upload.getIntent().getStringExtra("bottom_card"));
        assertEquals("李华", upload.getIntent().getStringExtra("bottom_name"));
    }

    @Test
    public void galleryAndCameraPicturesAreUploadedAndSubmitted() throws IOException {
        OnlineUploadActivity upload = upload();
        // The gallery fills row 0 and the camera row 1, which gives one material from each source.
        gallery(upload, 0);
        File shot = camera(upload, 1);
        List<Map<String, Object>> materials = submit(upload);

        assertEquals(2, materials.size());
        for (Map<String, Object> material : materials) {
            byte[] stored = backend.upload((String) material.get("FILE_PATH"));
            assertNotNull(material.toString(), stored);
            // The c0012 material holds the camera picture and must be stored byte for byte.
            if ("c0012".equals(material.get("DOCUMENT_ID"))) {
                assertArrayEquals(Files.readAllBytes(shot.toPath()), stored);
            } else {
                // The gallery picture is checked only by its decoded width of 80, so any
                // re-encoding on the way still passes.
                assertEquals(80, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
            }
        }
    }

    @Test
    public void aRefusedUploadSaysSoAndClosesTheDialog() throws IOException {
        OnlineUploadActivity upload = upload();
        camera(upload, 0);
        camera(upload, 1);
        // The changed token makes the backend refuse the submission.
        MyApplication.get().setAccessToken("ended-meanwhile");
        click(upload, R.id.tv_write_evaluate);
        waitFor("refusal", () -> "提交失败".equals(lastToast()));
        // The latest dialog must be closed once the refusal has come.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The upload screen stays open after a refusal.
        assertFalse(upload.isFinishing());
    }

    @Test
    public void tooFewMaterialsAreRefused() throws IOException {
        OnlineUploadActivity upload = upload();
        camera(upload, 0);
        camera(upload, 1);
        // Deleting row 1's picture leaves only one of the two materials filled.
        row(upload, 1, R.id.accessory_delete).performClick();
        click(upload, R.id.tv_write_evaluate);
        assertEquals("请选择完上传资料", lastToast());
        // A refused submit creates no business, so only the earlier one remains.
        assertEquals(1, backend.businesses(PHONE).size());
    }

    @Test
    public void windowSubmissionSubmitsWithoutAllPictures() throws IOException {
        OnlineUploadActivity upload = upload();
        // Switches to submission at the window, and idling lets the rows redraw before row reads
        // them.
        click(upload, R.id.submit_window);
        idle();
        File shot = camera(upload, 0);
        // One picture alone is still refused in this mode.
        click(upload, R.id.tv_write_evaluate);
        assertEquals("请选择完上传资料", lastToast());
        // Ticking row 1's chose box completes the materials without a picture.
        row(upload, 1, R.id.accessory_chose).performClick();
        List<Map<String, Object>> materials = submit(upload);
        // The first material carries the camera picture from row 0.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), backend.upload((String) materials.get(0).get("FILE_PATH")));
    }

    @Test
    public void windowSubmissionSubmitsWithNoPictureAtAll() {
        OnlineUploadActivity upload = upload();
        click(upload, R.id.submit_window);
        List<Map<String, Object>> materials = submit(upload);
        // With no picture at all, the first material is recorded with an empty path.
        assertEquals("", materials.get(0).get("FILE_PATH"));
    }
}
