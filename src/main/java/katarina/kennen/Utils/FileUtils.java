package katarina.kennen.Utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * The file behind a picked image Uri: the DATA column for content Uris, the path for file Uris.
     */
    public static File getFile(Context context, Uri uri) {
        return new File(Constant.getRealPathFromURI(uri, context));
    }
}
