package cn.melbenex.sdk.storage;

import java.io.File;

/**
 * A file path that parent() and child() move in place (and return this), so callers copy it first
 * when the original must stay.
 */
public class FileLocation {

    private String path;

    public FileLocation(String path) {
        this.path = path;
    }

    public FileLocation(FileLocation other) {
        this.path = other.path;
    }

    public FileLocation parent() {
        path = getParentPath();
        return this;
    }

    public FileLocation child(String name) {
        path = new File(path, name).getPath();
        return this;
    }

    /**
     * Null when the path has no parent.
     */
    public String getParentPath() {
        return new File(path).getParent();
    }

    @Override
    public String toString() {
        return path;
    }
}
