/*
 * Decodes an image file in the background at a reduced size chosen from the requested width and
 * height, leaving the handling of the result to a subclass. The file is read twice: first for its
 * dimensions only, then for the scaled pixels.
 */
package calvitro.amarta.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

public abstract class BitmapWorker extends AsyncTask<Integer, Void, Bitmap> {

    private Uri mUri;

    public BitmapWorker(Uri mUri) {
        this.mUri = mUri;
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        // params must hold at least two values, width first and then height, or the array access
        // throws.
        int reqWidth = params[0];
        int reqHeight = params[1];
        // Decode bitmap with inSampleSize set
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and loads no
        // pixels, so calculateSampleSize can use them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mUri.getPath(), options);

        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(mUri.getPath(), options);
    }

    /**
     * Picks a power of two that keeps both halved dimensions above the request. For example,
     * 4000x3000 with a 500x500 request gives 1500>500 and 2000>500, so 2; then 750 and 1000, so 4;
     * then 375 fails, so 4 is returned. If neither dimension exceeds the request, the result is 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Subclasses must supply this to receive the decoded bitmap on the UI thread.
     */
    @Override
    protected abstract void onPostExecute(Bitmap bitmap);
}
