// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.util.FitPolicy (the served fork
// needs native pdfium): which side of the view a page is fitted to.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
