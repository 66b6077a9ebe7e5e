package imageloader;

/** Where screens get the shared image loader. */
public final class ImageLoaderProvider {
    private ImageLoaderProvider() {
    }

    public static ImageLoader get() {
        return ImageLoader.getInstance();
    }

    public static ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }
}
