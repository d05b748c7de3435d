// Stand-in for the asset packer's application hook. It decrypts and decodes nothing: it only records the
// application it was attached to.
package androidx.X;

import android.app.Application;

public class L {
    public static Application application;

    public static void E(Application app) {
        application = app;
    }
}
