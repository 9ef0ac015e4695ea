// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener (the
// served fork needs native pdfium): page is zero-based.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
