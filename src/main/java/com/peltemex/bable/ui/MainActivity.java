package com.peltemex.bable.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.peltemex.bable.R;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.welcome.IntroActivity;

/**
 * The launcher. Until the welcome is seen it hands over to IntroActivity.
 */
public class MainActivity extends QKActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getPrefs().getBoolean("pref_key_welcome_seen", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
    }

    /**
     * Public: the contact list's rows hand their compose intent (SENDTO smsto:) to it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.theme_color:
                ThemeManager.showColorPicker(this);
                return true;
            case R.id.icon:
                ThemeManager.showIconPicker(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
