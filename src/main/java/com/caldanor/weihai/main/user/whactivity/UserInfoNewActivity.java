/*
 * Lets the signed-in user view and edit their personal profile and change their avatar. On
 * creation the views are wired, a full-screen avatar preview popup is built, and the profile is
 * fetched with the stored access token to fill the edit fields; the save button posts the edited
 * fields back. Tapping the avatar opens a photo menu whose items start the camera, the gallery or
 * the preview. Camera and gallery results go to ClipActivity for cropping, and a successful crop
 * is shown in both image views and then uploaded. The camera flow relies on IMAGE_FILE_NAME being
 * set when the camera is launched, because onActivityResult rebuilds the photo path from it.
 */
package com.caldanor.weihai.main.user.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.constants.Constants;
import com.caldanor.weihai.base.net.MyOkHttpUtils;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.BitmapUtil;
import com.caldanor.weihai.base.utils.PicassoCircleTransform;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.base.view.NoDoubleClickListener;
import com.caldanor.weihai.main.user.ClipActivity;
import com.caldanor.weihai.main.user.PhotoPopupWindow;
import com.caldanor.weihai.main.user.bean.WHUserBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户信息界面
 *
 */

public class UserInfoNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell the three results apart in onActivityResult; they must stay distinct
     * from each other.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;

    private RelativeLayout iv_common_back;
    private TextView tv_common_title;
    private TextView tv_saveinfo_finish;
    private EditText edt_userinfo_name;
    private EditText edt_userinfo_idcard;
    private EditText edt_userinfo_mail;
    private EditText edt_userinfo_adress;
    private EditText tv_userinfo_phone;
    private ImageView iv_photograph;

    private PopupWindow mAboutCodePopup;
    private ImageView mPopupImage;
    // 裁剪后另存的头像文件
    private File image;
    /**
     * Path of the source photo most recently passed to the crop screen, built from the camera file
     * name or resolved from the gallery Uri.
     */
    private String path;
    /**
     * Name of the camera output file under TEMP_IMG_PATH; empty until the camera is first
     * launched, and read back when the camera result arrives.
     */
    private String  IMAGE_FILE_NAME="";
    private String  CROP_IMAGE_NAME="";
    /**
     * Replaced on each avatar tap; itemsOnClick dismisses it, so it must be assigned before any
     * menu item can be clicked.
     */
    private PhotoPopupWindow menuWindow;
    Intent photoIntent;
    Intent imageIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_userinfo);
        initView();
    }

    /**
     * Binds every EditText before getUserInfo runs at the end, because the response callback
     * writes straight into those fields.
     */
    private void initView() {
        iv_common_back = (RelativeLayout) findViewById(R.id.iv_common_back);
        tv_common_title = (TextView) findViewById(R.id.tv_common_title);

        tv_saveinfo_finish = (TextView) findViewById(R.id.tv_saveinfo_finish);
        tv_saveinfo_finish.setVisibility(View.VISIBLE);
        tv_saveinfo_finish.setOnClickListener(this);
        iv_common_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UserInfoNewActivity.this.finish();
            }
        });
        tv_common_title.setText(R.string.user_setting_info);

        //头像
        iv_photograph = (ImageView) findViewById(R.id.iv_photograph);
        iv_photograph.setOnClickListener(this);
        edt_userinfo_name = (EditText) findViewById(R.id.edt_userinfo_name);
        edt_userinfo_idcard = (EditText) findViewById(R.id.edt_userinfo_idcard);
        edt_userinfo_mail = (EditText) findViewById(R.id.edt_userinfo_mail);
        edt_userinfo_adress = (EditText) findViewById(R.id.edt_userinfo_adress);
        tv_userinfo_phone = (EditText) findViewById(R.id.tv_userinfo_phone);


        //点击头像后的弹出的内容
        View aboutCodePopupLayout = getLayoutInflater().inflate(R.layout.user_headshot_popup, null);
        // The Back key closes the preview and consumes the event; any other key is passed on.
        aboutCodePopupLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    mAboutCodePopup.dismiss();
                    return true;
                }

                return false;
            }
        });
        // The fourth argument makes the popup focusable, which lets its content receive key events
        // such as the Back handling above.
        mAboutCodePopup = new PopupWindow(aboutCodePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mAboutCodePopup.setTouchable(true);
        mAboutCodePopup.setOutsideTouchable(true);
        mAboutCodePopup.setAnimationStyle(R.style.PopupAnimation);
        mPopupImage = (ImageView) aboutCodePopupLayout.findViewById(R.id.user_headshot_popup_image);

        // Tapping the preview's background area also closes it.
        aboutCodePopupLayout.findViewById(R.id.user_headshot_popup_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAboutCodePopup.dismiss();
            }
        });

        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photograph:
                // A new menu is built on each tap and anchored to the bottom centre of the root
                // view user_main.
                menuWindow = new PhotoPopupWindow( UserInfoNewActivity.this, itemsOnClick);
                menuWindow.showAtLocation( (View) findViewById( R.id.user_main ), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );

                break;
            case R.id.tv_saveinfo_finish:
                saveUserInfo();
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Sends name, ID card number, address and email exactly as typed, empty strings included;
        // the phone field is only filled from the server and is not sent.
        showProgressDialog(R.string.loading);
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/updateUserInfoOfPer";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        mParams.put("name_per", edt_userinfo_name.getText().toString());
        mParams.put("code_per", edt_userinfo_idcard.getText().toString());
        mParams.put("address_per", edt_userinfo_adress.getText().toString());
        mParams.put("email", edt_userinfo_mail.getText().toString());


        // The instance is never stored; the request and its two callbacks are tied to constructing
        // it.
        new MyOkHttpUtils(true, UserInfoNewActivity.this, url, mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(UserInfoNewActivity.this, "服务器异常,请检查网络！");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                Log.i("tag", response);
                WHUserBean bean = FastJsonUtils.getObject(response, WHUserBean.class);
                // State 0 shows the server's message and state 1 a success toast; any other state
                // shows nothing, although the progress dialog is still closed.
                if (bean.getState() == 0) {
                    ToastUtil.showShortToast(UserInfoNewActivity.this, bean.getMessage());
                } else if (bean.getState() == 1) {
                    ToastUtil.showShortToast(UserInfoNewActivity.this, "用户信息保存成功！");
                }
            }
        };

    }


    /**
     * 显示裁剪后的头像
     *
     * @param cropFile
     */
    private void dealCropIamge(File cropFile) {
        // Decodes the cropped file and saves a copy through BitmapUtil into image. Both image
        // views load from cropFile itself, with the default avatar as placeholder and on error.
        // The avatar is drawn with a circle transform, while the preview keeps the image's own
        // shape.
        Bitmap photo = BitmapFactory.decodeFile(cropFile.getPath());// 获取裁剪后的图片
        image = BitmapUtil.saveDisplayFile(photo);// 创建File对象用于存储裁剪后的图片，避免更改原图
        // 加载裁剪后的图片到ImageView中
        Picasso.with(this).load(cropFile).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default)
                .transform(new PicassoCircleTransform()).into(iv_photograph);
        Picasso.with(this).load(cropFile).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default)
                .into(mPopupImage);
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // On state 1, fills all five fields, phone included, from the first record of data.
        showProgressDialog(R.string.progressing);
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getUserInfoByToken";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("access_token", MyApplication.get().getAccessToken());
        new MyOkHttpUtils(true, UserInfoNewActivity.this, url, mParams) {

            @Override
            public void onIcityError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(UserInfoNewActivity.this, "服务器异常,获取用户信息失败！");
            }

            @Override
            public void onIcityResponse(int resultCode, String response) {
                closeProgressDialog();
                WHUserBean bean = FastJsonUtils.getObject(response, WHUserBean.class);
                Log.i("tag", response);
                if (bean.getState() == 0) {
                    ToastUtil.showShortToast(UserInfoNewActivity.this, bean.getMessage());
                } else if (bean.getState() == 1) {
                    // Each field reads the same first element, data.get(0).
                    edt_userinfo_name.setText(bean.getData().get(0).getNAME());
                    edt_userinfo_idcard.setText(bean.getData().get(0).getCARD_NO());
                    edt_userinfo_mail.setText(bean.getData().get(0).getEMAIL());
                    edt_userinfo_adress.setText(bean.getData().get(0).getADDRESS());
                    tv_userinfo_phone.setText(bean.getData().get(0).getPHONE());
                }
            }
        };


    }

    /**
     * Each request code has its own branch. The camera branch does not test resultCode; decoding
     * the saved file does that job instead. The gallery branch checks for a null Intent. The crop
     * branch runs only on RESULT_OK. Camera and gallery both pass "path" and the rotation "degree"
     * to ClipActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //拍照返回
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Rebuilds the same path the camera was told to write to, from the name chosen at
            // launch.
            path= Constants.TEMP_IMG_PATH + IMAGE_FILE_NAME;
            /**
             * 读取照片图片方向
             */
            int degree = BitmapUtil.readPictureDegree(path);
            Log.d("TAG","degree="+degree);
            // The bitmap only serves as a check: decodeFile returns null when no readable image
            // was written, for example after a cancelled capture, and then no crop starts.
            Bitmap mImageTemp = BitmapFactory.decodeFile(path);

            if (mImageTemp != null) {
                Intent intent = new Intent( UserInfoNewActivity.this, ClipActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("degree",degree);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
            //相册返回
        } else if (requestCode == GALLERY_REQUEST_CODE) {
                if (data != null) {
                    Uri uri = data.getData();
                    // BitmapUtil turns the content Uri into a file path so ClipActivity gets the
                    // same kind of input as in the camera branch.
                    path = BitmapUtil.getPath(this, uri);

                    /**
                     * 读取照片图片方向
                     */
                    int degree = BitmapUtil.readPictureDegree(path);
                    Log.d("TAG","degree="+degree);
                    Intent intent = new Intent( UserInfoNewActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("degree",degree);
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                }
            //裁剪返回
        } else if (requestCode == CROP_REQUEST_CODE&& resultCode == RESULT_OK) {
            // ClipActivity hands back the cropped image's location in the "path" extra.
            String temppath=data.getStringExtra("path");
            File cropFile = new File(temppath);
            // A crop result is acted on only if the file exists. It is displayed first and then
            // uploaded.
            if (cropFile.exists()) {
                dealCropIamge(cropFile);
                tophoto(cropFile);
            }
        }
    }




    //上传头像
    public void tophoto( File img) {
        // Uploads the file as the multipart field "imageFile" with the fixed file name
        // "icity2.png", whatever its real format. The response is only logged and the dialog
        // closed; the avatar on screen was already replaced by dealCropIamge.
        showProgressDialog( R.string.progressing );
        String url = "https://whzwfw.sd.gov.cn/wh//cust/changeCustImage";
        new MyOkHttpUtils( this,"imageFile","icity2.png",img,url){

            @Override
            public void onIcityError( Call call, Exception e ) {
                Log.e( "TAG2",e.toString() );
                closeProgressDialog();
            }

            @Override
            public void onIcityResponse( int resultCode, String response ) {
                Log.e( "TAG3",response );
                closeProgressDialog();
            }
        };

    }

    //拍照上传和相册上传
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The menu is dismissed before the action starts, so it is gone before any chosen screen
        // or popup appears.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.btn_take_photo:
                    photoIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera starts only when BitmapUtil.hasSdcard reports storage; otherwise
                    // a long toast is shown and nothing is launched.
                    if (BitmapUtil.hasSdcard()) {
                        // A fresh timestamp name per launch sends each capture to a new file.
                        IMAGE_FILE_NAME = System.currentTimeMillis()+ ".jpg";
                        // With EXTRA_OUTPUT the camera writes the full image to this file rather
                        // than returning it in the result Intent, which is why the camera branch
                        // reads from disk.
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Constants.TEMP_IMG_PATH,
                                        IMAGE_FILE_NAME)));
                        startActivityForResult(photoIntent, CAMERA_REQUEST_CODE);
                    } else {
                        ToastUtil.showLongToast( UserInfoNewActivity.this, getString(R.string.error_camera1));
                    }

                    break;

                // 相册
                case R.id.btn_pick_photo:
                    // 激活系统图库，选择一张图片
                    imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    // 开启一个带有返回值的Activity，请求码为GALLERY_REQUEST_CODE
                    imageIntent.setType("image/*");
                    // Repeats the action already given to the constructor.
                    imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(imageIntent, GALLERY_REQUEST_CODE);

                    break;
                // 查看头像
                case R.id.btn_view_photo:
                    // Shows the full-screen preview with whatever mPopupImage holds; this class
                    // loads that view only in dealCropIamge.
                    mAboutCodePopup.showAtLocation(v,  Gravity.NO_GRAVITY, 0, 0);
                    break;
                default:
                    break;
            }
        }

    };
}
