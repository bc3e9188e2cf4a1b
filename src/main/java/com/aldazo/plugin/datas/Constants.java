/*
 * Holds shared constants: string keys whose values equal their own names, a DEBUG flag fixed at
 * true, and directory names for a root folder and for "images", "temp" and "files".
 */
package com.aldazo.plugin.datas;

public final class Constants {

    public static final String HEADERTAG = "HEADERTAG";

    public static final String START_TITLE = "START_TITLE";
    public static final String START_URL = "START_URL";
    public static final String START_HIDENAVIGATION = "START_HIDENAVIGATION";

    public static final String START_MODEL = "START_MODEL";

    public static final boolean DEBUG = true;
    public static final String IMAGE_DIR_NAME = "images";


    private Constants() {
    }


    /**
     * Unlike the fields above these are not final, so code can reassign the names at runtime.
     */
    public static String ROOT_DIR_NAME = "DorneLorApp";
    public static String TEMP_DIR_NAME = "temp";
    public static String FILE_DIR_NAME = "files";

}
