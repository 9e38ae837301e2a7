package app.gallery;

import android.graphics.Bitmap;

/**
 * One grid entry: its type ("image" or "video"), a trimmed video's path (empty for images), the
 * bitmap shown and the uri string of its source.
 */
public class MediaItem {

    public String type;
    public String videoPath;
    public Bitmap bitmap;
    public String path;

    public MediaItem(String type, String videoPath, Bitmap bitmap, String path) {
        this.type = type;
        this.videoPath = videoPath;
        this.bitmap = bitmap;
        this.path = path;
    }
}
