/*
 * Dialog button handler for the image viewer that only dismisses the dialog.
 */
package com.lanravo.quicknote;

import android.content.DialogInterface;

class ImageDismissListener implements DialogInterface.OnClickListener {

    final ViewImage image;

    ImageDismissListener(ViewImage image)
    {
        this.image = image;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
