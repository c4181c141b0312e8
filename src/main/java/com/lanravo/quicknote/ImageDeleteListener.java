/*
 * Deletes an image note through the viewer's adapter, dismisses the dialog and finishes the viewer
 * activity.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;
import android.util.Log;

class ImageDeleteListener implements DialogInterface.OnClickListener {

    private final long imageId;
    final ViewImage image;

    ImageDeleteListener(ViewImage image, long imageId)
    {
        this.image = image;
        this.imageId = imageId;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            image.dbAdapter.deleteNote(imageId);
        } catch (Exception e) {
            Log.v("Error", String.valueOf(e.getMessage()));
        }

        dialog.dismiss();

        // Runs even when deletion threw, once the error has been logged.
        image.finish();
    }
}
