// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnErrorListener (the served
// fork needs native pdfium).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
