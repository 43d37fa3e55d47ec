package com.caldanor.weihai.base.constants;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constants {

    /**
     * 临时图片目录（以 / 结尾）。MyApplication 启动时改为应用自己的外部文件目录并创建它。
     */
    public static String TEMP_IMG_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "weihai" + File.separator + "temp_img" + File.separator;
}
