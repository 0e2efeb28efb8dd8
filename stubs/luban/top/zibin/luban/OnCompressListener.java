// Stand-in for Luban's top.zibin.luban.OnCompressListener (github.com/Curzibn/Luban, not served
// by a registry): the callbacks of one compression.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
