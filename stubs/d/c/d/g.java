// Stand-in for outside code that no file and no known library gives: GalleryFragment only
// constructs it, so it has just that constructor and does nothing.
package d.c.d;

public class g {

    public g() {
    }
}
