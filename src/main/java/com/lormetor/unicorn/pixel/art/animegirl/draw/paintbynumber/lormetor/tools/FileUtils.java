package com.lormetor.unicorn.pixel.art.animegirl.draw.paintbynumber.lormetor.tools;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** Whether the app's files hold a file of this name. */
    public static boolean isFileExist(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).isFile();
    }
}
