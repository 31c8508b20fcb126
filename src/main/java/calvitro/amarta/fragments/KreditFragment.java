/*
 * Inflates the fragment_kredit layout for the kredit payment type and logs each lifecycle callback
 * under the "otodis" tag before handing it to the superclass. Apart from the inflated view, the
 * only state it keeps is a reference to the host activity, cast to OrderBaru in onCreate.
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

/**
 * Fragment untuk tipe pembayaran kredit
 * */
public class KreditFragment extends Fragment{

    private View rootView;
    /**
     * Assigned in onCreate, not in the constructor, because getActivity has no host to return
     * until onAttach has run.
     */
    private OrderBaru mActivity;

	@Override
    public void onAttach(Context context) {
        Log.d("otodis","onAttach KreditFragment");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("otodis","onCreateFragment KreditFragment");
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if this fragment is ever attached to a host activity
        // other than OrderBaru.
        mActivity = (OrderBaru) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the returned view to container
		// itself; passing true would attach it twice.
		rootView = inflater.inflate(R.layout.fragment_kredit, container, false);

		return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("otodis","onViewCreated KreditFragment");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("otodis","onActivityCreated KreditFragment");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("otodis","onViewStateRestored KreditFragment");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("otodis","onStart KreditFragment");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("otodis","onResume KreditFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("otodis","onPause KreditFragment");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("otodis","onStop KreditFragment");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d("otodis","onDestroyView KreditFragment");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("otodis","onDestroy KreditFragment");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d("otodis","onDetach KreditFragment");
        super.onDetach();
    }
}
