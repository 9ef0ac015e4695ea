// Stand-in for Luban's top.zibin.luban.OnCompressListener (not served here). Called on the main
// thread: onStart before the work, then onSuccess or onError for each loaded file.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
