package calvitro.amarta.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog fragment that opens a date picker on today's date and hands the chosen date to onDateSet.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Menggunakan calendar class untuk mendapatkan tanggal sekarang
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed on
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Membuat new instance dari DatePickerDialog dan mengembalikannya
        return new DatePickerDialog(getActivity(), this,year, month, dayOfMonth);
    }

    // onDateSet akan disebut dengan tanggal sudah berubah
    @Override
    public  void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
        // Melakukan apapun dengan tanggal yang di dapat
    }
}
