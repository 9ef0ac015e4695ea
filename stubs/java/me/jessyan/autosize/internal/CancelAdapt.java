// Stand-in for AndroidAutoSize's CancelAdapt marker (not served here): an activity that opts out.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
