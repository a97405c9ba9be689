// Stand-in for OkGo (not served).
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String destName;

    public FileCallback(String destDir, String destName) {
        this.destDir = destDir;
        this.destName = destName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        // Takes the folder and name as given, whereas OkGo's FileConvert fills empty ones with a
        // default folder and a name from the response.
        File file = new File(destDir, destName);
        file.getParentFile().mkdirs();
        float total = response.body().contentLength(), done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                Progress progress = new Progress(total > 0 ? done / total : 0);
                OkGo.runOnUiThread(() -> downloadProgress(progress));
            }
        }
        return file;
    }
}
