/*
 * Exports a drawing as a PNG on external storage in the background and then reports where it went.
 * doInBackground runs saveBitmap off the main thread. onPostExecute runs showResult on the main
 * thread, which reads the file field that saveBitmap set. A media scan of the new file is
 * requested through a MediaScannerConnection whose client is given this task.
 */
package com.lanravo.quicknote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

class ImageSaveTask extends AsyncTask<Bitmap, Void, Boolean> {

    File file;
    MediaScannerConnection scanner;
    final ViewImage image;

    ImageSaveTask(ViewImage image)
    {
        this.image = image;
    }

    protected Boolean doInBackground(Bitmap... bmp) {
        return saveBitmap(bmp);
    }

    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    /**
     * Only bmp[0] is used. False is returned when external storage is not mounted or any step
     * throws, and showResult then shows nothing.
     */
    protected Boolean saveBitmap(Bitmap... bmp) {
        Boolean result = false;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result = false;
        } else {
            String folderName;
            String imageFileName;
            File directory;
            Bitmap output;
            Canvas canvas;
            FileOutputStream out;

            folderName = Environment.getExternalStorageDirectory() + "/quicknote";
            directory = new File(folderName);
            imageFileName = image.createImageFileName();
            file = new File(directory, imageFileName);

            try {
                directory.mkdirs();

                // The image is drawn over the app's background color on an ARGB_8888 bitmap of the
                // same size, so transparent source pixels take that color in the file.
                output = Bitmap.createBitmap(bmp[0].getWidth(), bmp[0].getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(output);
                canvas.drawColor(image.getResources().getColor(R.color.background));
                canvas.drawBitmap(bmp[0], 0, 0, null);

                out = new FileOutputStream(file);
                try {
                    output.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

                scanner = new MediaScannerConnection(image.getApplicationContext(), new ImageSaveScanClient(this));
                // connect only starts the scan, so result becomes true without waiting for it to
                // finish.
                scanner.connect();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            String message;

            // Any toast still held by the viewer is cancelled so that messages do not queue up.
            if (image.toast != null) {
                image.toast.cancel();
            }

            message = image.getResources().getString(R.string.export_success_label)
                    + " (" + file.toString() + ")";
            image.toast = Toast.makeText(image.getApplicationContext(), message, Toast.LENGTH_LONG);
            image.toast.show();
        }
    }
}
