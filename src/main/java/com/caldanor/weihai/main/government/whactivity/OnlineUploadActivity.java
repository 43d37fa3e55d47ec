/*
 * Fetches the list of materials that a service item needs, lets the user attach a photo to each
 * one from the camera or the gallery, and submits the application. onCreate reads the item id,
 * builds the list view and calls initData, which fills the shared material list and hands it to
 * the adapter. onActivityResult turns each returned image into a byte map in materialsPic for the
 * adapter's clicked position. onClick checks how many materials are covered. It then either
 * uploads the pictures with uploadify and calls submitSP once that succeeds, or calls submitSP
 * directly. initParams needs both the permission response and, when pictures exist, the upload
 * response.
 */
package com.caldanor.weihai.main.government.whactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.app.MyApplication;
import com.caldanor.weihai.base.constants.Constants;
import com.caldanor.weihai.base.paser.FastJsonUtils;
import com.caldanor.weihai.base.utils.BitmapUtil;
import com.caldanor.weihai.base.utils.LoginUtils;
import com.caldanor.weihai.base.utils.PDUtils;
import com.caldanor.weihai.base.utils.StringUtils;
import com.caldanor.weihai.base.utils.ToastUtil;
import com.caldanor.weihai.main.government.adapter.OnlineAccessoryAdapter;
import com.caldanor.weihai.main.government.bean.MyDataBaseBean;
import com.caldanor.weihai.main.government.bean.OnlineAccessory;
import com.caldanor.weihai.main.government.bean.SubmitSpBean;
import com.caldanor.weihai.main.government.bean.UploadifyBean;
import com.caldanor.weihai.main.government.fragment.HomeDynamicNewPageFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Holds all state for one submission: the server's material list, the picture and file maps keyed
 * by material code, and the counters and mode flag that onClick checks before submitting.
 */
public class OnlineUploadActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_name;
    private RelativeLayout relativeLayout_main;
    private ImageView iv_onlinload_back;
    /**
     * Materials from the permission response, in server order. Positions here match the adapter's
     * clickPos, and initParams walks this list to build one entry per material.
     */
    private ArrayList<OnlineAccessory.DataBean.MaterialsBean> list = new ArrayList<OnlineAccessory.DataBean.MaterialsBean>();
    /**
     * Permission response. initParams reads its item basic info, so a submit before initData has
     * succeeded has nothing to read.
     */
    OnlineAccessory bean;
    /**
     * Upload response. initParams reads path j of its data as the stored path of the j-th entry in
     * materialsPic.
     */
    UploadifyBean picBean;
    private ListView lv_accessory;
    /**
     * One map per attached picture, with the keys fileName, fileType, fileContent (raw bytes),
     * fullName and code, where code is the material code it belongs to.
     */
    public ArrayList<HashMap<String, Object>> materialsPic = new ArrayList<>();
    /**
     * File entries, matched by their code key and read through their data key as
     * MyDataBaseBean.DataEntity. This class only reads and removes them.
     */
    public ArrayList<HashMap<String, Object>> materialsFile = new ArrayList<>();
    public ArrayList<Integer> materialsChose = new ArrayList<>();
    /**
     * Public counter that the flag 1 completeness check adds in. Each picture added in
     * onActivityResult lowers it by one.
     */
    public int choseNum;
    private OnlineAccessoryAdapter accessoryAdapter;
    private PDUtils pdUtils = PDUtils.getInstance();
    private String itemId;
    private String item_name;
    private TextView tv_write_evaluate;
    private CheckBox submit_window;
    private String cardNum;
    private String name;
    private String phone;
    private String bottomCard;
    private String bottomName;
    /**
     * Submit mode. It starts at 2, and the checkbox sets it to 1 when checked or 0 when cleared.
     * Only the value 1 takes the looser check in onClick, so 2 and 0 behave the same there.
     */
    private int flag = 2;
    /**
     * Counts pictures added in onActivityResult. Only the flag 1 check reads it.
     */
    private int pictures = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinupload);
        // The extras are read before initView because initView shows item_name as the title.
        itemId = getIntent().getStringExtra("item_id");
        item_name = getIntent().getStringExtra("item_name");
        initView();
        initData();
    }

    private void initView() {
        title_name = (TextView) findViewById(R.id.title);
        title_name.setText(item_name);
        relativeLayout_main = (RelativeLayout) findViewById(R.id.main);
        iv_onlinload_back = (ImageView) findViewById(R.id.iv_onlinload_back);
        lv_accessory = (ListView) findViewById(R.id.lv_accessory);
        tv_write_evaluate = (TextView) findViewById(R.id.tv_write_evaluate);
        submit_window = (CheckBox) findViewById(R.id.submit_window);
        accessoryAdapter = new OnlineAccessoryAdapter(OnlineUploadActivity.this, relativeLayout_main);
        lv_accessory.setAdapter(accessoryAdapter);
        iv_onlinload_back.setOnClickListener(this);
        tv_write_evaluate.setOnClickListener(this);
        // Sends the starting mode 2 to the adapter. The listener below keeps the adapter state and
        // flag equal after every toggle.
        accessoryAdapter.setState(flag);

        submit_window.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    accessoryAdapter.setState(1);
                    flag = 1;
                } else {
                    accessoryAdapter.setState(0);
                    flag = 0;
                }
            }
        });
    }

    private void initData() {
        // Posts the access token and itemId with 15 second write, connect and read timeouts. The
        // materials arrive later on the callback, so the list stays empty until then.
        String url = "https://whzwfw.sd.gov.cn/wh//c/api.icity/getPermission";
        OkHttpUtils.post()
                .url(url)
                .addParams("access_token", MyApplication.get().getAccessToken())
                .addParams("itemId", itemId)
                .build()
                .writeTimeOut(15000L)
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Without the material list nothing can be submitted, so a network error
                        // closes the screen. An empty or unparsable response only shows a toast
                        // and leaves the screen open.
                        ToastUtil.showShortToast(OnlineUploadActivity.this, "服务器异常,获取列表失败！");
                        OnlineUploadActivity.this.finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (StringUtils.isEmpty(response)) {
                            ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                        } else {
                            bean = FastJsonUtils.getObject(response, OnlineAccessory.class);
                            if (bean == null) {
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                            } else {
                                OnlineAccessory.DataBean dataBean = bean.getData();
                                if (dataBean == null) {
                                    ToastUtil.showShortToast(OnlineUploadActivity.this, "获取列表失败");
                                } else {
                                    List<OnlineAccessory.DataBean.MaterialsBean> materialList = dataBean.getMaterials();
                                    // addAll appends rather than replaces, so each successful
                                    // response adds to what the list already holds.
                                    list.addAll(materialList);
                                    accessoryAdapter.setData(list);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Removes the first picture whose code matches. The stored code is turned into a string with +
     * "", so a null code compares as the text "null". The method is synchronized on the activity,
     * like removeFile.
     */
    public synchronized void removePic(String code) {
        int picSize = materialsPic.size();
        for (int i = 0; i < picSize; i++) {
            HashMap<String, Object> picItem = materialsPic.get(i);
            String picCode = picItem.get("code") + "";
            if (picCode.equals(code)) {
                // The break is needed because removal shifts later items down while picSize keeps
                // the old count. Looping on would skip an item and could read past the end.
                materialsPic.remove(picItem);
                break;
            }
        }
    }

    /**
     * Same first-match removal as removePic, on materialsFile.
     */
    public synchronized void removeFile(String code) {
        int fileSize = materialsFile.size();
        for (int i = 0; i < fileSize; i++) {
            HashMap<String, Object> fileItem = materialsFile.get(i);
            String fileCode = fileItem.get("code") + "";
            if (fileCode.equals(code)) {
                materialsFile.remove(fileItem);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_onlinload_back:
                finish();
                break;
            case R.id.tv_write_evaluate:
                // In mode 1, pictures + files + choseNum only has to reach the material count. If
                // nothing is attached at all, the form is submitted at once with no progress
                // dialog.
                if (flag == 1){
                    if (materialsFile.size() == 0 && materialsPic.size() == 0) {
                        String params = JSON.toJSONString(initParams());
                        submitSP(params);
                        Log.i("tag",params);
                    } else {
                        int picSize = materialsPic.size();

                        int fileSize = materialsFile.size();
                        // Example: with 3 materials, 1 picture (pictures = 1), 1 file and choseNum
                        // = 1, the sum is 3 and 3 >= 3, so submission starts. With choseNum = 0
                        // the sum is 2, and the user is asked to finish choosing materials.
                        if ((pictures + fileSize + choseNum) >= list.size()) {
                            pdUtils.showProgressDialog(this, "", "提交中");
                            // With no pictures there is nothing to upload, so the form goes
                            // straight to submitSP. submitSP closes the dialog shown just above.
                            if (picSize == 0) {

                                String params = JSON.toJSONString(initParams());
                                submitSP(params);
                            } else {
                                // The upload array copies only the four file keys and leaves out
                                // code. Results are matched back to materials by their position in
                                // materialsPic, not by code.
                                ArrayList<HashMap<String, Object>> array = new ArrayList<>();
                                for (int i = 0; i < picSize; i++) {
                                    HashMap<String, Object> data = materialsPic.get(i);
                                    HashMap<String, Object> object = new HashMap<>();
                                    object.put("fileName", data.get("fileName"));
                                    object.put("fileType", data.get("fileType"));
                                    object.put("fileContent", data.get("fileContent"));
                                    object.put("fullName", data.get("fullName"));
                                    array.add(object);
                                }

                                String json = JSON.toJSONString(array);
                                uploadify(json);
                            }
                        } else {
                            ToastUtil.showLongToast(this, "请选择完上传资料");
                        }
                    }
                }else {
                    int picSize = materialsPic.size();
                    int fileSize = materialsFile.size();
                    // Modes 0 and 2 need exactly one picture or file per material. For example, 2
                    // pictures + 1 file against 3 materials submits, but 4 entries against 3
                    // materials does not.
                    if (picSize + fileSize == list.size()) {
                        pdUtils.showProgressDialog(this, "", "提交中");
                        if (picSize == 0) {

                            String params = JSON.toJSONString(initParams());
                            submitSP(params);
                        } else {
                            ArrayList<HashMap<String, Object>> array = new ArrayList<>();
                            for (int i = 0; i < picSize; i++) {
                                HashMap<String, Object> data = materialsPic.get(i);
                                HashMap<String, Object> object = new HashMap<>();
                                object.put("fileName", data.get("fileName"));
                                object.put("fileType", data.get("fileType"));
                                object.put("fileContent", data.get("fileContent"));
                                object.put("fullName", data.get("fullName"));
                                array.add(object);
                            }

                            String json = JSON.toJSONString(array);
                            uploadify(json);
                        }
                    } else {
                        ToastUtil.showLongToast(this, "请选择完上传资料");
                    }
                }



                break;
        }
    }

    //选择档案照得code.
    private static int CAMERA_REQUEST_CODE = 0X0001;
    private static int GALLERY_REQUEST_CODE = 0X0002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return without changing any state.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                pdUtils.showProgressDialog(this, "", "保存信息中");

                // clickPos is the row the adapter last handled. The returned image is credited to
                // that material and its code.
                int clickPos = accessoryAdapter.clickPos;
                OnlineAccessory.DataBean.MaterialsBean bean = list.get(clickPos);
                bean.setSelected(true);
                bean.setPic(true);
                // This writes the same bean back into its own slot.
                list.set(clickPos, bean);
                accessoryAdapter.upDataView(list);
                //创建SD卡file
                String name = accessoryAdapter.IMAGE_FILE_NAME;// 图片名称
                // The camera result is read from the temp folder under the adapter's
                // IMAGE_FILE_NAME, so the same name must have been used to write it.
                File tempFile = new File(Constants.TEMP_IMG_PATH, name);// 创建File文件
                try {
                    FileInputStream fis = new FileInputStream(tempFile);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bb = new byte[2048];
                    int ch;
                    // Copies the whole file into memory 2048 bytes at a time. read returns -1 at
                    // end of stream, and only ch bytes of each chunk are valid.
                    ch = fis.read(bb);
                    while (ch != -1) {
                        byteArrayOutputStream.write(bb, 0, ch);
                        ch = fis.read(bb);
                    }
                    fis.close();
                    byte[] by = byteArrayOutputStream.toByteArray();
                    HashMap<String, Object> material = new HashMap<>();
                    // For a name such as "x.jpg", fileName becomes "x", and the type and full name
                    // are the fixed ".jpg" and the file name.
                    material.put("fileName", name.replace(".jpg", ""));
                    material.put("fileType", ".jpg");
                    material.put("fileContent", by);
                    material.put("fullName", name);
                    material.put("code", list.get(clickPos).getMATERIAL_CODE());

                    materialsPic.add(material);
                    // The bean flags above are set before the read. When the read throws, they
                    // stay set, but no map is added and neither counter changes.
                    pictures += 1;
                    choseNum -= 1;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pdUtils.closeProgressDialog();

            } else if (requestCode == GALLERY_REQUEST_CODE && data != null) {
                pdUtils.showProgressDialog(this, "", "保存信息中");

                int clickPos = accessoryAdapter.clickPos;
                // The gallery path checks that the list isn't empty before using clickPos. The
                // camera path does not.
                if (list != null && list.size() != 0) {
                    OnlineAccessory.DataBean.MaterialsBean bean = list.get(clickPos);
                    bean.setSelected(true);
                    bean.setPic(true);
                    list.set(clickPos, bean);
                    accessoryAdapter.upDataView(list);
                }

                Uri uri = data.getData();

                // Asks MediaStore for the file path and the display name of the picked Uri.
                // moveToFirst takes the first row as the picked image.
                String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);  //获取照片路径
                String pictureName = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
                cursor.close();

                // Split at the last dot: "a.b.jpg" gives fileName "a.b" and fileType "jpg"; a name
                // without a dot gives an empty fileType.
                int dot = pictureName.lastIndexOf('.');
                String nameDetail[] = dot < 0 ? new String[]{pictureName, ""}
                        : new String[]{pictureName.substring(0, dot), pictureName.substring(dot + 1)};

                // 从系统表中查询指定Uri对应的照片
                String path = BitmapUtil.getPath(this, data.getData());
                // 获取照片的旋转角度
                BitmapUtil.readPictureDegree(path);

                //解析URI为Bitmap，并采样缩小。
                // 获取屏幕宽
                int mHorizontalPadding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                // The target width is the screen width minus 60dp on each side. For example, on a
                // 1080 px screen at density 3, 60dp is 180 px, so the width is 1080 - 360 = 720.
                int width = getWindowManager().getDefaultDisplay().getWidth() - mHorizontalPadding * 2;

                Bitmap bitmap = BitmapUtil.convertToBitmap(path, width, width);
                // The scaled bitmap is saved under a name made from the current time in
                // milliseconds, then read back as the bytes to upload.
                String path1 = Constants.TEMP_IMG_PATH + System.currentTimeMillis() + ".png";
                //在sdcard中保存压缩过的图片
                BitmapUtil.savePhotoToSDCard(bitmap, path1);
                File tempFile = new File(path1);// 创建File文件
                try {
                    FileInputStream fis = new FileInputStream(tempFile);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] bb = new byte[2048];
                    int ch;
                    ch = fis.read(bb);
                    while (ch != -1) {
                        byteArrayOutputStream.write(bb, 0, ch);
                        ch = fis.read(bb);
                    }
                    fis.close();
                    byte[] by = byteArrayOutputStream.toByteArray();
                    HashMap<String, Object> material = new HashMap<>();
                    // The name and type come from the gallery display name, while the bytes come
                    // from the re-saved PNG file.
                    material.put("fileName", nameDetail[0]);
                    material.put("fileType", nameDetail[1]);
                    material.put("fileContent", by);
                    material.put("fullName", pictureName);
                    // If the list is empty the code stays "", so this picture matches no material
                    // in initParams.
                    String code = "";
                    if (list != null && list.size() != 0) {
                        code = list.get(clickPos).getMATERIAL_CODE();
                    }
                    material.put("code", code);
                    materialsPic.add(material);
                    pictures += 1;
                    choseNum -= 1;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pdUtils.closeProgressDialog();

            }
        }
    }

    /**
     * Sends the picture array as attachment, with the same token and timeouts as the other
     * requests. Only a non-zero state in the reply moves on to submitSP. Every failure ends with
     * the dialog closed and a toast.
     */
    private void uploadify(String json) {
        OkHttpUtils.post()
                .url("https://whzwfw.sd.gov.cn/wh//c/api.icity/uploadify")
                .addParams("access_token", MyApplication.get().getAccessToken())
                .addParams("attachment", json)
                .build()
                .writeTimeOut(15000L)
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        pdUtils.closeProgressDialog();
                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (StringUtils.isEmpty(response)) {
                            pdUtils.closeProgressDialog();
                            ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                        } else {
                            picBean = FastJsonUtils.getObject(response, UploadifyBean.class);
                            // submitSP runs only after a non-zero state, so picBean is set before
                            // initParams reads its paths. Failures close the progress dialog shown
                            // in onClick.
                            if (picBean.getState() == 0) {
                                pdUtils.closeProgressDialog();
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                            } else {
                                // initParams runs here, after picBean is assigned, because it
                                // reads the uploaded paths from it.
                                String params = JSON.toJSONString(initParams());
                                submitSP(params);

                            }

                        }
                    }
                });
    }

    /**
     * Builds the submitSP form. It takes item fields from the permission response and applicant
     * fields from the intent extras, which are read again on every call. It adds one entry per
     * material with the file path and name matched by material code.
     */
    private HashMap<String, Object> initParams() {
        HashMap<String, Object> params = new HashMap<>();
        OnlineAccessory.DataBean.ItemBasicInfoBean baseInfo = bean.getData().getItemBasicInfo();
        params.put("formId", baseInfo.getFORM_ID());//(itemBasicInfo)
        params.put("dataId", "");
        ArrayList<HashMap<String, Object>> matails = new ArrayList<HashMap<String, Object>>();

        Intent intent = getIntent();
        cardNum = intent.getStringExtra("card_id");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        bottomCard = intent.getStringExtra("bottom_card");
        bottomName = intent.getStringExtra("bottom_name");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OnlineAccessory.DataBean.MaterialsBean bean = list.get(i);
            String materialCode = bean.getMATERIAL_CODE();

            HashMap<String, Object> itemData = new HashMap<>();
            itemData.put("DOCUMENT_NAME", bean.getNAME());
            // This mode 1 block fills FILE_PATH and FILE_NAME first. The block below runs in every
            // mode, and when it finds a match it writes the same keys again, so its values win.
            if (flag==1){
                if (materialsFile.size() == 0 && materialsPic.size() == 0) {
                    itemData.put("FILE_PATH", "");
                    itemData.put("FILE_NAME", "");
                } else {
                    if (bean.isPic()) {
                        int picSize = materialsPic.size();
                        List<UploadifyBean.DataBean> picItem = picBean.getData();
                        for (int j = 0; j < picSize; j++) {
                            HashMap<String, Object> item = materialsPic.get(j);
                            String code = item.get("code") + "";
                            if (materialCode.equals(code)) {
                                // Index j is used in both lists. This assumes the upload reply
                                // lists paths in the same order as materialsPic, so the second
                                // picture gets the second path.
                                itemData.put("FILE_PATH", picItem.get(j).getPath());
                                itemData.put("FILE_NAME", "icon-x.png");
                                break;
                            }
                        }
                    } else {
                        int materialSize = materialsFile.size();
                        //有文件的
                        for (int j = 0; j < materialSize; j++) {
                            HashMap<String, Object> item = materialsFile.get(j);
                            String code = item.get("code") + "";
                            if (materialCode.equals(code)) {
                                MyDataBaseBean.DataEntity entity = (MyDataBaseBean.DataEntity) item.get("data");
                                itemData.put("FILE_PATH", entity.getUCID());
                                itemData.put("FILE_NAME", entity.getNAME());
                                break;
                            }
                        }
                    }
                }

            }

            // Materials not marked as pictures take their path from the file entry's UCID. When no
            // entry matches, the keys are left unset, unless the mode 1 empty case set them to "".
            if (!bean.isPic()) {
                int materialSize = materialsFile.size();
                //有文件的
                for (int j = 0; j < materialSize; j++) {
                    HashMap<String, Object> item = materialsFile.get(j);
                    String code = item.get("code") + "";
                    if (materialCode.equals(code)) {
                        MyDataBaseBean.DataEntity entity = (MyDataBaseBean.DataEntity) item.get("data");
                        itemData.put("FILE_PATH", entity.getUCID());
                        itemData.put("FILE_NAME", entity.getNAME());
                        break;
                    }
                }
            } else {
                int picSize = materialsPic.size();
                // picBean is only set after an upload. Without one, picture materials get no path
                // from this block.
                if (picBean != null) {
                    List<UploadifyBean.DataBean> picItem = picBean.getData();
                    for (int j = 0; j < picSize; j++) {
                        HashMap<String, Object> item = materialsPic.get(j);
                        String code = item.get("code") + "";
                        if (materialCode.equals(code)) {
                            itemData.put("FILE_PATH", picItem.get(j).getPath());
                            itemData.put("FILE_NAME", "icon-x.png");
                            break;
                        }
                    }
                }
            }
            // DOCUMENT_ID repeats the material code used for the matching above.
            itemData.put("DOCUMENT_ID", bean.getMATERIAL_CODE());
            itemData.put("URL", "");
            itemData.put("TYPE", "1");
            itemData.put("OPERATOR_ID", "");//操作人id
            itemData.put("OPERATOR_NAME", bottomName);//操作人名字
            matails.add(itemData);

        }
        //放入所有的材料uuid
        params.put("metail", matails);
        // ucid defaults to an empty string when it was never stored.
        SharedPreferences sp = getSharedPreferences("kingw", MODE_PRIVATE);

        String ucid = sp.getString("ucid", "");

        params.put("zjhm", cardNum);

        params.put("sqrxm", bottomName);
        params.put("lxrphone", phone);

        params.put("userName", name);

        params.put("ucid", ucid);
        params.put("lxrxm", bottomName);

        HashMap<String, Object> info = new HashMap<String, Object>();

        info.put("sptype", "1");

        info.put("base", "");

        info.put("identityType", "10");
        // An empty bottomCard or bottomName is replaced by a fixed literal text, so these info
        // fields are never empty strings.
        if (StringUtils.isEmpty(bottomCard)) {
            info.put("idcardNo1", "bottomCard");
            info.put("idcardNo", "bottomCard");
        } else {
            info.put("idcardNo1", bottomCard);
            info.put("idcardNo", bottomCard);
        }

        if (StringUtils.isEmpty(bottomName)) {
            info.put("name", "name");
        } else {
            info.put("name", bottomName);
        }

        info.put("linkPhone1", phone);
        info.put("linkPhone", phone);

        info.put("sex", "男");

        info.put("linkAddress", "济南");

        info.put("nativePlace", "12");

        info.put("email", "user@mail.example");

        info.put("nation", "汉族");

        info.put("birthday_str", "");

        info.put("education", "BK");

        info.put("politicalStatus", "DY");

        info.put("country", "");

        info.put("province", "省份");

        info.put("city", "地级市");

        info.put("county", "市，县级市，区");

        info.put("homeAddress", "");

        info.put("postCode", "");

        params.put("info", info);


        params.put("objectType", "1");

        params.put("powerType", baseInfo.getTYPE());//(itemBasicInfo)

        params.put("itemId", baseInfo.getITEM_ID());//(itemBasicInfo)

        params.put("itemCode", baseInfo.getITEM_CODE());//(itemBasicInfo)

        params.put("itemName", baseInfo.getITEM_NAME());//(itemBasicInfo)

        params.put("orgCode", baseInfo.getORG_CODE());//(itemBasicInfo)

        params.put("orgName", baseInfo.getORG_NAME());//(itemBasicInfo)

        params.put("regionCode", baseInfo.getREGION_CODE());//(itemBasicInfo)

        params.put("regionName", baseInfo.getREGION_NAME());//(itemBasicInfo)

        params.put("receiveNum", "");

        params.put("formName", baseInfo.getFORM_NAME());//(itemBasicInfo)

        params.put("power_source", "");

        params.put("assort", "1");

        params.put("Transferred", "1");

        params.put("state", "sp");

        params.put("ly", "imobile");

        return params;
    }

    /**
     * Sends the form JSON as data. Any response, including an empty one or a zero state, closes
     * the dialog and calls LoginUtils.jumpLoginBack with the home fragment's class name. A network
     * error does not, and keeps the user here.
     */
    private void submitSP(String json) {
        OkHttpUtils.post()
                .url("https://whzwfw.sd.gov.cn/wh//c/api.icity/submitSP")
                .addParams("access_token", MyApplication.get().getAccessToken())
                .addParams("data", json)
                .build()
                .writeTimeOut(15000L)
                .connTimeOut(15000L)
                .readTimeOut(15000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error closes the dialog, says so and keeps the user on this
                        // screen to try again.
                        pdUtils.closeProgressDialog();
                        ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("kingw", "提交材料返回的-------" + response);
                        if (StringUtils.isEmpty(response)) {
                            ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                        } else {
                            SubmitSpBean submitSpBean = FastJsonUtils.getObject(response, SubmitSpBean.class);
                            // A parsed state of 0 means failure, and any other value shows
                            // success.
                            if (submitSpBean.getState() == 0) {
                                ToastUtil.showShortToast(OnlineUploadActivity.this, "提交失败");
                            } else {
                               ToastUtil.showShortToast(OnlineUploadActivity.this, "提交成功");
                            }

                        }
                        // This runs for every response, so the screen leaves after both success
                        // and failure replies.
                        pdUtils.closeProgressDialog();
                        LoginUtils.jumpLoginBack(OnlineUploadActivity.this, HomeDynamicNewPageFragment.class.getName());
                    }
                });
    }


}
