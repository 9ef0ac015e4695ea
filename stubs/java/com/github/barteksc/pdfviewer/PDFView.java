// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.PDFView (the served fork renders
// through native pdfium, which cannot load on the JVM host). load() reads the document, checks it
// is a PDF and counts its page objects (also inside compressed object streams); it then reports
// onLoad and onPageChange for the default page, or the failure through onError (thrown when no
// onError listener is set). It draws a plain page placeholder showing "page i / n"; a swipe along
// the scroll axis (vertical, or horizontal with swipeHorizontal) or jumpTo changes the page.
// Rendering options the placeholder has no use for are accepted and ignored.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private interface Source {
        InputStream open() throws IOException;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;
    private boolean nightMode;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    private OnPageChangeListener pageChangeListener;
    private float downX;
    private float downY;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("cannot open " + uri);
            return in;
        });
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pageCount == 0) return;
        int target = Math.max(0, Math.min(pageCount - 1, page));
        if (target == currentPage) return;
        currentPage = target;
        invalidate();
        if (pageChangeListener != null) pageChangeListener.onPageChanged(currentPage, pageCount);
    }

    public void recycle() {
        pageCount = 0;
        currentPage = 0;
        pageChangeListener = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageCount == 0 || !swipeEnabled) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float moved = swipeHorizontal ? event.getX() - downX : event.getY() - downY;
            if (Math.abs(moved) > 48 * getResources().getDisplayMetrics().density) {
                jumpTo(currentPage + (moved < 0 ? 1 : -1));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(nightMode ? 0xFF303030 : 0xFFE0E0E0);
        if (pageCount == 0) return;
        float margin = 8 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * margin;
        float height = getHeight() - 2 * margin;
        float pageWidth = fitPolicy == FitPolicy.HEIGHT || fitPolicy == FitPolicy.BOTH && width * 1.414f > height
                ? height / 1.414f : width;
        float left = (getWidth() - pageWidth) / 2;
        float top = Math.max(margin, (getHeight() - pageWidth * 1.414f) / 2);
        paint.setColor(nightMode ? Color.BLACK : Color.WHITE);
        canvas.drawRect(left, top, left + pageWidth, top + pageWidth * 1.414f, paint);
        paint.setColor(nightMode ? Color.LTGRAY : Color.DKGRAY);
        canvas.drawText("page " + (currentPage + 1) + " / " + pageCount, getWidth() / 2f,
                Math.min(getHeight() / 2f, top + pageWidth * 0.707f), paint);
    }

    private void loaded(int pages, int defaultPage, OnPageChangeListener listener) {
        pageCount = pages;
        currentPage = Math.max(0, Math.min(pages - 1, defaultPage));
        pageChangeListener = listener;
        invalidate();
    }

    /** Counts the page objects of a PDF document; throws when it is no PDF or has none. */
    static int countPages(byte[] data) throws IOException {
        String pdf = new String(data, StandardCharsets.ISO_8859_1);
        int header = pdf.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("not a PDF document");
        Set<String> pages = new HashSet<>();
        int inStreams = 0;
        Matcher object = OBJECT.matcher(pdf);
        int from = header;
        while (object.find(from)) {
            int end = pdf.indexOf("endobj", object.end());
            if (end < 0) end = pdf.length();
            String body = pdf.substring(object.end(), end);
            int stream = body.indexOf("stream");
            String dict = stream < 0 ? body : body.substring(0, stream);
            if (PAGE.matcher(dict).find()) {
                pages.add(object.group(1));
            } else if (stream >= 0 && dict.contains("/ObjStm")) {
                Matcher inner = PAGE.matcher(streamData(body, stream, dict.contains("/FlateDecode")));
                while (inner.find()) inStreams++;
            }
            from = end;
        }
        int count = pages.size() + inStreams;
        if (count == 0) throw new IOException("no pages found" + (pdf.contains("/Encrypt") ? " (encrypted document)" : ""));
        return count;
    }

    private static String streamData(String body, int stream, boolean flate) {
        int start = stream + "stream".length();
        if (body.startsWith("\r\n", start)) start += 2;
        else if (start < body.length() && (body.charAt(start) == '\n' || body.charAt(start) == '\r')) start++;
        int end = body.indexOf("endstream", start);
        if (end < 0) return "";
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (!flate) return body.substring(start, end);
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    public class Configurator {
        private final Source source;
        private int defaultPage;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipeEnabled = enable;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public Configurator nightMode(boolean night) {
            nightMode = night;
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public void load() {
            recycle();
            int pages;
            try {
                pages = countPages(readAll(source.open()));
            } catch (IOException | RuntimeException e) {
                if (onError == null) throw new IllegalStateException("cannot load the PDF", e);
                onError.onError(e);
                return;
            }
            loaded(pages, defaultPage, onPageChange);
            if (onLoad != null) onLoad.loadComplete(pages);
            if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
        }
    }
}
