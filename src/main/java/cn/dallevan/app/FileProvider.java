package cn.dallevan.app;

/**
 * The SDK's own FileProvider (authority "${applicationId}.fileprovider", paths in
 * xml/flysdk_file_path), so it does not clash with a provider of the game.
 */
public class FileProvider extends android.support.v4.content.FileProvider {
}
