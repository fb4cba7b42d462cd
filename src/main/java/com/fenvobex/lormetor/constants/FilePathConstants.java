package com.fenvobex.lormetor.constants;

public class FilePathConstants {
    /** Where the replay videos go, under the external storage directory. */
    public static final String VIDEO_SAVE_PATH = "/Movies";
}
