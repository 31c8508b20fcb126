package calvitro.amarta.utilities;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a listener's work off the UI thread: DoInBackground on a worker thread, the other three
 * steps on the UI thread.
 */
public class AsyncTaskHelper extends AsyncTask<Void, Void, Void> {

    public interface OnAsyncTaskListener {
        void onAsyncTaskPreExecute(AsyncTaskHelper asyncTaskHelper);

        void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTaskHelper);

        void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTaskHelper);

        void onAsyncTaskPostExecute(AsyncTaskHelper asyncTaskHelper);
    }

    private OnAsyncTaskListener listener;

    /** Every caller passes false for showProgress and shows its own dialog. */
    public AsyncTaskHelper(Context context, boolean showProgress) {
    }

    public void setAsyncTaskListener(OnAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) listener.onAsyncTaskPreExecute(this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (listener != null) listener.onAsyncTaskDoInBackground(this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (listener != null) listener.onAsyncTaskProgressUpdate(this);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) listener.onAsyncTaskPostExecute(this);
    }
}
