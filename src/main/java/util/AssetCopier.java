/*
 * Copies a tree from the APK assets into a filesystem directory. copyAssets starts the recursion
 * at the asset root; copyAssetPath lists each asset path and either recurses into its children or
 * hands a leaf to copyAssetFile, which streams the bytes. Any IOException stops the walk and
 * copyAssets reports false, leaving whatever was already copied in place.
 */
package util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetCopier {
    // Copies an asset file, or a whole asset directory tree, below targetRoot.
    private static void copyAssetPath(Context context, String assetRoot, String relativePath, String targetRoot) throws IOException {
        String assetPath;
        AssetManager assets = context.getAssets();
        if (TextUtils.isEmpty(relativePath)) {
            assetPath = assetRoot;
        } else {
            assetPath = assetRoot + relativePath;
        }
        // An asset path with no listed children is treated as a file. Example: root "www" with
        // child "index.html" gives relativePath "/index.html", asset "www/index.html" and target
        // targetRoot + "/index.html".
        String[] children = assets.list(assetPath);
        String targetPath = targetRoot + relativePath;
        if (children.length == 0) {
            copyAssetFile(context, assetPath, targetPath);
            return;
        }
        File file = new File(targetPath);
        // The directory is created before recursing so that copyAssetFile can open files inside
        // it.
        if (!file.exists()) {
            file.mkdirs();
        }
        for (String child : children) {
            copyAssetPath(context, assetRoot, relativePath + "/" + child, targetRoot);
        }
    }

    public static boolean copyAssets(Context context, String assetRoot, String targetRoot) {
        try {
            copyAssetPath(context, assetRoot, "", targetRoot);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyAssetFile(Context context, String assetPath, String targetPath) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream input = null;
        OutputStream output = null;
        try {
            File file = new File(targetPath);
            input = new BufferedInputStream(assets.open(assetPath));
            // FileOutputStream truncates an existing target, so a repeated copy overwrites rather
            // than appends.
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.flush();
                output.close();
            }
        }
    }
}
