package com.synotec.shiftercalendar;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * HANDLES displaying to photoview the image taken with camera
 */
public final class PhotoTakenCallback implements Camera.PictureCallback {
    public final NotasDibujadas activity;

    public PhotoTakenCallback(NotasDibujadas activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        Log.e("NotasDibujadas", "onPictureTaken - API < 30");

        //Create folder (if not created yet) to store photos
        String fileImagePath = null;

        // Every capture goes to the same file, Images/CAMERA.jpg under the app's external files
        // directory, so each new photo replaces the previous one.
        File dir = new File(activity.context.getExternalFilesDir(null) + "/Images/");
        boolean successCreation = false;
        if (!dir.exists()) {
            successCreation = dir.mkdirs();
            if (!successCreation) {
                Toast.makeText(activity.context, activity.context.getResources().getString(R.string.Error), Toast.LENGTH_LONG).show();
            } else {
                fileImagePath = dir.getPath() + File.separator + "CAMERA.jpg";
            }
        } else {
            fileImagePath = dir.getPath() + File.separator + "CAMERA.jpg";
        }

        // The path stays null only when mkdirs failed and the error toast has already been shown,
        // so nothing is written.
        if (fileImagePath == null) {
            return; // Exit early if the folder could not be created
        }

        File exitFile = new File(fileImagePath);

        //Save the image on the path just created
        FileOutputStream outStream = null;
        // The bytes are written and the stream closed before loadBitmap reads the file back, so
        // the bitmap is decoded from the complete file.
        try {
            outStream = new FileOutputStream(exitFile);
            outStream.write(data);
            outStream.close();
            //Now that the image is saved, get a bitmap from the file
            Bitmap rotatedBitmap = activity.loadBitmap(exitFile);

            //Rotate image 90 degrees
            Matrix matrix = new Matrix();
            // A fixed 90 degree turn is applied whatever the device orientation, so width and
            // height swap: a 640x480 bitmap becomes 480x640.
            matrix.postRotate(90);

            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);

            //Finally, render the image into the photoview
            NotasDibujadas.photoView.setImageBitmap(rotatedBitmap);
            //Show image
            activity.imageLoaded = true;

            NotasDibujadas.showImage(activity);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first. It
            // only shows the toast, while other write errors are also logged.
            Toast toast = Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.Error), Toast.LENGTH_LONG);
            toast.show();
        } catch (IOException e) {
            Log.e("NotasDibujadas", "ERROR: " + e.getLocalizedMessage());
            Toast toast2 = Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.Error), Toast.LENGTH_LONG);
            toast2.show();
        }
    }
}
