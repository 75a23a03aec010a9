// Stand-in for the Matisse library (com.zhihu.matisse): opens the system's picture picker and turns its answer into file paths.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Paths a picker may hand back directly. */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    /** The application, for turning picked content into files. */
    static Context appContext;
    /** The filters of the last selection started. */
    static List<Filter> filters = new ArrayList<>();
    /** How many files the last selection takes at most. */
    static int maxSelectable = Integer.MAX_VALUE;

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = activity.getApplicationContext();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.requireActivity(), fragment);
    }

    /**
     * mediaTypeExclusive is ignored in this stub; in Matisse it decides whether images and videos
     * may be mixed in one selection.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked files' paths; picked content that is not a file is copied into the cache. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> given = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        List<Uri> uris = new ArrayList<>();
        if (given != null) {
            for (String path : given) uris.add(Uri.fromFile(new File(path)));
        } else if (data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            // The filters and the maxSelectable limit act only after the system picker returns,
            // and files over the limit are dropped without notice, whereas Matisse checks each
            // item in its own grid as it is picked.
            if (paths.size() < maxSelectable && path != null && passesFilters(path)) paths.add(path);
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File target = new File(appContext.getCacheDir(), "matisse_" + System.nanoTime());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return target.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean passesFilters(String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Item item = new Item(mimeType, Uri.fromFile(file), file.length());
        for (Filter filter : filters) {
            IncapableCause cause = filter.filter(appContext, item);
            if (cause != null) {
                Toast.makeText(appContext, cause.getMessage(), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
