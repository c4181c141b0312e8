/*
 * Saves a drawing as a PNG on external storage in the background, then offers it to other apps.
 * doInBackground writes the file via saveBitmap and starts a media scan. onPostExecute runs
 * shareResult on the main thread, which reads the file field set in the background. It shows where
 * the file was saved and opens a share chooser with it.
 */
package com.lanravo.quicknote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

class ImageShareTask extends AsyncTask<Bitmap, Void, Boolean> {

    File file;
    MediaScannerConnection scanner;
    final ViewImage image;

    ImageShareTask(ViewImage image)
    {
        this.image = image;
    }

    protected Boolean doInBackground(Bitmap... bmp) {
        return saveBitmap(bmp);
    }

    protected void onPostExecute(Boolean result) {
        shareResult(result);
    }

    /**
     * Returns false without writing when external storage is not mounted, and false when any step
     * from mkdirs to connect throws.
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
            ImageShareScanClient scanClient;

            folderName = Environment.getExternalStorageDirectory() + "/quicknote";
            directory = new File(folderName);
            imageFileName = image.createImageFileName();
            // The file lands in a quicknote folder at the external storage root, under the name
            // that the viewer's createImageFileName returns.
            file = new File(directory, imageFileName);

            try {
                directory.mkdirs();

                // Compositing onto an opaque background of the app's color makes transparent
                // pixels of the drawing show as that color in the PNG.
                output = Bitmap.createBitmap(bmp[0].getWidth(), bmp[0].getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(output);
                canvas.drawColor(image.getResources().getColor(R.color.background));
                canvas.drawBitmap(bmp[0], 0, 0, null);

                out = new FileOutputStream(file);
                // The stream is closed in finally even if compress or flush throws; the exception
                // still reaches the outer catch, which returns false.
                try {
                    output.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }

                scanClient = new ImageShareScanClient(this);
                scanner = new MediaScannerConnection(image.getApplicationContext(), scanClient);
                scanner.connect();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Nothing is shown or shared when saving failed.
     */
    protected void shareResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            String message;
            Intent share;
            Uri uri;

            if (image.toast != null) {
                image.toast.cancel();
            }

            message = image.getResources().getString(R.string.export_success_label)
                    + " (" + file.toString() + ")";
            image.toast = Toast.makeText(image.getApplicationContext(), message, Toast.LENGTH_LONG);
            image.toast.show();

            // ACTION_SEND carries the file's Uri in EXTRA_STREAM with type image/png, and
            // createChooser lets the user pick the target app each time.
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            uri = Uri.fromFile(file);
            share.putExtra(Intent.EXTRA_STREAM, uri);

            try {
                image.startActivity(
                        Intent.createChooser(share, image.getString(R.string.share_label)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(image.getApplicationContext(), "No apps to share", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
