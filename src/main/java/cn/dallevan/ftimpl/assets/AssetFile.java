package cn.dallevan.ftimpl.assets;

/**
 * SDK 的 assets 文件，toString 给出其在 assets 内的路径；
 */
public enum AssetFile {
    PUBLIC_KEY("dallevan/public_key");

    private final String path;

    AssetFile(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
