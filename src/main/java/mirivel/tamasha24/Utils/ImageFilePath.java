package mirivel.tamasha24.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picker's answer into a file path: a file uri's own path, the media store's path of a
 * content uri, or else a copy of the content in the cache folder.
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // DATA may be absent or null for a content uri. getColumnIndexOrThrow then throws, which
        // is caught, so both cases fall through to the copy.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) return path;
            }
        } catch (Exception ignored) {
        }
        String type = context.getContentResolver().getType(uri);
        // The extension is the MIME subtype, so "image/png" gives "png". A missing or non-image
        // type gives "jpg".
        String extension = type != null && type.startsWith("image/") ? type.substring(6) : "jpg";
        // The name is fixed per extension, so each pick overwrites the previous copy of the same
        // type.
        File copy = new File(context.getCacheDir(), "picked." + extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getPath();
        } catch (Exception e) {
            // Any failure gives null, including a stream that can't be opened.
            return null;
        }
    }
}
