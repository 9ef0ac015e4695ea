// Stand-in for the Luban image compressor, top.zibin.luban.Luban (not served here). A file larger
// than ignoreBy KB is decoded (subsampled, then scaled) to at most 1280 px on its long side, turned
// upright from its EXIF orientation and written as a JPEG into the target directory (the cache
// directory when none is set); a smaller file is passed on as it is. The work runs on a
// background thread; the listener is called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.exifinterface.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "luban");
        t.setDaemon(true);
        return t;
    });

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreByKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            // The default folder here is under the internal cache directory; the library puts
            // luban_disk_cache under the external cache directory.
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            List<File> work = new ArrayList<>(files);
            OnCompressListener l = listener;
            // Here onStart is posted once for the whole batch; the library's launch reports
            // onStart for each loaded file just before compressing it.
            if (l != null) main.post(l::onStart);
            for (File source : work) {
                WORKER.execute(() -> {
                    try {
                        File result = compress(source, dir, ignoreByKb);
                        if (l != null) main.post(() -> l.onSuccess(result));
                    } catch (Throwable e) {
                        if (l != null) main.post(() -> l.onError(e));
                    }
                });
            }
        }
    }

    static File compress(File source, File dir, int ignoreByKb) throws IOException {
        if (!source.isFile()) throw new IOException("no such file: " + source);
        if (source.length() <= ignoreByKb * 1024L) return source;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("not an image: " + source);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // The 1280 px cap on the long side is this stub's own rule; the library picks its sample
        // size from the image's aspect ratio and long side, so its output sizes differ.
        int sample = 1;
        while (longSide / (sample * 2) >= MAX_SIDE) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) throw new IOException("cannot decode " + source);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int degrees = new ExifInterface(source.getPath()).getRotationDegrees();
        if (degrees != 0 || scale < 1f) {
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
        }
        bitmap.recycle();
        return out;
    }
}
