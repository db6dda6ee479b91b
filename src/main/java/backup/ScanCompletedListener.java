package backup;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * One listener is created per scanned file, so this runs once for each path.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Intencionalmente no hago ninguna acción; el escaneo solo sirve para que el SO
        // indexe los archivos backup encontrados y poder localizarlos con el
        // ContentProvider de MediaStore
    }
}
