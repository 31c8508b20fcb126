/*
 * Shows the fragment_tunai layout inside the OrderBaru activity and logs every lifecycle callback
 * under the tag "otodis", which makes the order of those callbacks visible in the log. It sets up
 * no listeners and holds no data beyond the activity and its root view.
 */
package calvitro.amarta.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import calvitro.amarta.OrderBaru;
import calvitro.amarta.R;

public class TunaiFragment extends Fragment {

    private OrderBaru   mActivity;
    private View        rootView;

    @Override
    public void onAttach(Context context) {
        // Every callback logs before calling the superclass, so the log shows each step as it
        // begins.
        Log.d("otodis", "onAttach TunaiFragment");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("otodis", "onCreateFragment TunaiFragment");
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs after onAttach, so getActivity already returns the host
        // here.
        mActivity   = (OrderBaru) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned as this fragment's view.
        rootView    = inflater.inflate(R.layout.fragment_tunai, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("otodis", "onViewCreated TunaiFragment");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("otodis", "onActivityCreated TunaiFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("otodis", "onViewStateRestored TunaiFragment");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("otodis", "onStart TunaiFragment");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("otodis", "onResume TunaiFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("otodis", "onPause TunaiFragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("otodis", "onStop TunaiFragment");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d("otodis", "onDestroyView TunaiFragment");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("otodis", "onDestroy TunaiFragment");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("otodis", "onDetach TunaiFragment");
        super.onDetach();
    }
}
