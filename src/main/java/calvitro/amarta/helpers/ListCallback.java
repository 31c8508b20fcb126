package calvitro.amarta.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.List;

import calvitro.amarta.model.GenericModel;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A list screen's reply: the rows are added to the list and shown, or the screen's error message
 * is shown when the server says no or cannot be reached.
 */
public class ListCallback<T> implements Callback<GenericModel<T>> {
    private final Context context;
    private final List<T> list;
    private final RecyclerView.Adapter<?> adapter;
    private final int error;

    public ListCallback(Context context, List<T> list, RecyclerView.Adapter<?> adapter, int error) {
        this.context = context;
        this.list = list;
        this.adapter = adapter;
        this.error = error;
    }

    @Override
    public void success(GenericModel<T> model, Response response) {
        if (model.isStatus()) {
            list.addAll(model.getMessage());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, context.getString(error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(RetrofitError e) {
        e.printStackTrace();
        Toast.makeText(context, context.getString(error), Toast.LENGTH_SHORT).show();
    }
}
