/*
 * Shows one switch that mirrors the is_spy_enabled preference. It starts at the stored value, or
 * false when unset, and each toggle writes the new value back.
 */
package com.zennora.network.spy.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zennora.network.spy.utils.Preference;

public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch spySwitch = new Switch(this);
        // The switch is the whole content view and is built in code, so this id is the only way to
        // find it.
        spySwitch.setId(android.R.id.toggle);
        spySwitch.setText("Spy protection");
        spySwitch.setChecked(Preference.getBoolean("is_spy_enabled", false));
        spySwitch.setOnCheckedChangeListener(this);
        setContentView(spySwitch);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Preference.setBoolean("is_spy_enabled", isChecked);
    }
}
