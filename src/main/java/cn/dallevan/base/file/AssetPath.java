package cn.dallevan.base.file;

/**
 * An immutable '/'-separated path, in the assets or on disk. append() returns a new path.
 */
public class AssetPath {

    private final String path;

    public AssetPath(String path) {
        this.path = path;
    }

    public AssetPath append(String name) {
        if (path == null || path.length() == 0) {
            return new AssetPath(name);
        }
        return new AssetPath(path.endsWith("/") ? path + name : path + "/" + name);
    }

    @Override
    public String toString() {
        return path;
    }
}
