/*
 * Downloads an image from a URL string in the background, showing a progress dialog meanwhile.
 * Success or failure goes to the caller's Listener: a decoded bitmap goes to onImageLoaded, and a
 * null result goes to onError.
 */
package calvitro.amarta.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import calvitro.amarta.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    private Listener mListener;
    private ProgressDialog mDialog;
    private Context mContext;

    public LoadImageTask(Listener listener, Context context) {
        mListener = listener;
        mContext = context;
        // The dialog is built once here from the given context and shown in onPreExecute before
        // the download starts.
        mDialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog.setMessage(mContext.getResources().getString(R.string.memproses));
        mDialog.show();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only params[0] is used, and it must be a valid URL string. The stream is closed by
        // try-with-resources whether decoding succeeds or not.
        try (InputStream in = (InputStream) new URL(params[0]).getContent()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after an IOException; the null result sends onPostExecute down the onError
        // branch.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // Each branch calls the listener first and then dismisses the dialog if it is still
        // showing.
        if (bmp != null) {
            mListener.onImageLoaded(bmp);

            if (mDialog.isShowing()) mDialog.dismiss();
        } else {
            mListener.onError();

            if (mDialog.isShowing()) mDialog.dismiss();
        }
    }

    public interface Listener {
        void onImageLoaded(Bitmap bitmap);

        void onError();
    }
}
