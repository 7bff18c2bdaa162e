package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The app's file provider (androidx FileProvider, paths in res/xml/provider_paths.xml), with
 * the way back from one of its content addresses to the file it names.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    /**
     * The file behind a content address of this provider: the address of a root folder is a
     * prefix of it, and the rest of the path names the file in that folder.
     */
    public static File getFileForUri(Context context, String authority, Uri uri) {
        File[] roots = {context.getExternalFilesDir(null), context.getExternalCacheDir(),
                context.getFilesDir(), context.getCacheDir()};
        String path = uri.getEncodedPath();
        for (File root : roots) {
            if (root == null)
                continue;
            try {
                // the address of a file "x" in the folder, less the "x"
                String probe = getUriForFile(context, authority, new File(root, "x")).getEncodedPath();
                String rootPath = probe.substring(0, probe.length() - 1);
                if (path != null && path.startsWith(rootPath))
                    return new File(root, Uri.decode(path.substring(rootPath.length())));
            } catch (IllegalArgumentException e) {
                // this folder is not one of the provider's roots
            }
        }
        throw new IllegalArgumentException("No file for " + uri);
    }
}
