package cn.dallevan.base.file;

import cn.dallevan.base.stream.InputStreamable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on disk that is read and written whole. The streams are null when the file cannot be
 * opened.
 */
public class FileTarget implements InputStreamable {

    private final File file;

    public FileTarget(AssetPath path) {
        this.file = new File(path.toString());
    }

    public boolean exists() {
        return file.exists();
    }

    @Override
    public InputStream toInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Replaces the file's content; missing parent folders are created.
     */
    public OutputStream toOutputStream() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear() {
        file.delete();
    }
}
