/*
 * Starts one of three screens from its buttons and publishes itself in instance while it exists.
 */
package calvitro.amarta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * The launcher: agent login, PIC-leasing login and registration. The logins finish it through
 * instance once they open Main.
 */
public class Welcome extends AppCompatActivity {
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        instance = this;
    }

    /**
     * This is the shared click handler. Each button's id picks the screen to open, and this screen
     * stays open beneath it.
     */
    public void action(View v) {
        switch (v.getId()) {
            case R.id.welcome_login:
                startActivity(new Intent(this, Login.class));
                break;
            case R.id.welcome_login_pic_leasing:
                startActivity(new Intent(this, LoginPicLeasing.class));
                break;
            case R.id.welcome_signin:
                startActivity(new Intent(this, Signin.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears instance only when it still points here, so an older Welcome destroyed after a
        // newer one was created does not erase the newer reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }
}
