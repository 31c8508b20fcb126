/*
 * Shows the home menu after login and starts the screen behind each menu button. onCreate reads
 * the PIC-leasing flag from shared preferences to choose which of the two menus is visible. open
 * maps a button's id to an activity. logout clears the stored login and the flag before returning
 * to Welcome.
 */
package calvitro.amarta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import calvitro.amarta.activities.ApprovalLeasing;
import calvitro.amarta.activities.BatalPo;
import calvitro.amarta.activities.BayarSpk;
import calvitro.amarta.activities.ChangePic;
import calvitro.amarta.activities.ChangePin;
import calvitro.amarta.activities.ConfirmOrder;
import calvitro.amarta.activities.Dompet;
import calvitro.amarta.activities.InfoDealer;
import calvitro.amarta.activities.InfoPelunasan;
import calvitro.amarta.activities.OrderAktif;
import calvitro.amarta.activities.OrderClosed;
import calvitro.amarta.activities.Peluang;
import calvitro.amarta.activities.ProgramAgen;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;

/**
 * The home menu after login. A PIC leasing sees the leasing screens, an agent the agent screens.
 */
public class Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The flag defaults to false, so a device with no stored flag shows the agent menu.
        boolean isPicLeasing = getSharedPreferences(Config.MYPICLEASINGPREFS, Context.MODE_PRIVATE)
                .getBoolean(Config.MYPICLEASING, false);
        // Exactly one of the two menus is visible; GONE also frees the space of the hidden menu.
        findViewById(R.id.main_menu_agen).setVisibility(isPicLeasing ? View.GONE : View.VISIBLE);
        findViewById(R.id.main_menu_pic_leasing).setVisibility(isPicLeasing ? View.VISIBLE : View.GONE);
    }

    /**
     * This is the shared click handler of the menu buttons. Each case picks the activity class for
     * the button's id, so a new button needs a case here as well as its layout entry.
     */
    public void open(View v) {
        Class<?> screen = null;
        switch (v.getId()) {
            case R.id.main_order_office:
                screen = OrderOffice.class;
                break;
            case R.id.main_peluang:
                screen = Peluang.class;
                break;
            case R.id.main_confirm_order:
                screen = ConfirmOrder.class;
                break;
            case R.id.main_order_aktif:
                screen = OrderAktif.class;
                break;
            case R.id.main_order_process:
                screen = OrderClosed.class;
                break;
            case R.id.main_info_dealer:
                screen = InfoDealer.class;
                break;
            case R.id.main_batal_po:
                screen = BatalPo.class;
                break;
            case R.id.main_approval_leasing:
                screen = ApprovalLeasing.class;
                break;
            case R.id.main_bayar_spk:
                screen = BayarSpk.class;
                break;
            case R.id.main_info_pelunasan:
                screen = InfoPelunasan.class;
                break;
            case R.id.main_dompet:
                screen = Dompet.class;
                break;
            case R.id.main_program_agen:
                screen = ProgramAgen.class;
                break;
            case R.id.main_change_pic:
                screen = ChangePic.class;
                break;
            case R.id.main_change_pin:
                screen = ChangePin.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }

    /**
     * Clears the stored login row and resets the PIC-leasing flag, so the next Main after an agent
     * login shows the agent menu. finish removes this menu from the back stack, so Back from
     * Welcome does not return to it.
     */
    public void logout(View v) {
        new Queries(new DatabaseHelper(this)).truncatLogin();
        getSharedPreferences(Config.MYPICLEASINGPREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(Config.MYPICLEASING, false).apply();
        startActivity(new Intent(this, Welcome.class));
        finish();
    }
}
