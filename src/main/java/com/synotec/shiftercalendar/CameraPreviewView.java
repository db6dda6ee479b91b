/*
 * Shows a live camera preview in a SurfaceView and sizes the shared NotasDibujadas.previewLayout
 * to the picture's aspect ratio. The constructor registers the view as its own holder callback, so
 * the surface lifecycle drives the camera. Creation attaches and configures the preview, a change
 * reattaches and restarts it, and destruction stops and releases the camera. After release, this
 * view's camera cannot be used again.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

public final class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    public final Camera camera;

    public CameraPreviewView(final Context context, final Camera paramCamera) {
        super(context);
        this.camera = paramCamera;
        final SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer type is needed for camera preview surfaces on older platform versions; newer
        // versions ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.setDisplayOrientation(90);
            final Camera.Parameters parameters = this.camera.getParameters();
            final List supportedFocusModes = parameters.getSupportedFocusModes();
            final Camera.Size picSize = parameters.getPictureSize();
            // Picture width and height are swapped because the display is turned 90 degrees. A
            // 4000x3000 picture in a 1080-wide layout gives 4000*1080/3000 = 1440 pixels of
            // height.
            final int newHeight = picSize.width * NotasDibujadas.previewLayout.getWidth() / picSize.height;
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) NotasDibujadas.previewLayout.getLayoutParams();
            lp.height = newHeight;
            NotasDibujadas.previewLayout.setLayoutParams(lp);
            // Centres the resized view vertically within the drawing.
            final float f = (float) (NotasDibujadas.drawing.getHeight() - lp.height) / 2;
            NotasDibujadas.previewLayout.setY(f);
            // Parameters are written back only when continuous focus is supported, so other
            // cameras keep their defaults.
            if (supportedFocusModes.contains("continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
                this.camera.setParameters(parameters);
            }
            this.camera.startPreview();
        } catch (final IOException ex) {
            Log.e("CameraPreview", "ERROR: " + ex.getLocalizedMessage());
        }
    }

    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        this.camera.stopPreview();
        this.camera.release();
    }

    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (final Exception ex) {
            Log.e("CameraPreview", "ERROR: " + ex.getLocalizedMessage());
        }
    }
}
