/*
 * Maps a short key to a PNG resource and loads it: "/x/msgalert." becomes
 * "/gameRunning/msgalert.png". Any failure yields null.
 */
import javax.microedition.lcdui.Image;

public final class ImageLoader {
    protected ImageLoader() {
    }

    public static Image loadImage(String path) {
        path = StringUtil.replace(path, "/x/", "/gameRunning/");
        path = StringUtil.replace(path, "/y/", "/commonFiles/");
        path = StringUtil.replace(path, ".", ".png");
        try {
            return Image.createImage(path);
        }
        catch (Exception e) {
            return null;
        }
    }
}
