package com.ElneZa.MemberSuite.utility;

import java.io.File;

/**
 * Process-wide values the application sets when it starts.
 */
public class Globals {
    public static String FOLDER_NAME = "";
    public static File FOLDER_MAIN_DIR;
    public static boolean DEBUG = false;
}
