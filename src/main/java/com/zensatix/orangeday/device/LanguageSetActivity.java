package com.zensatix.orangeday.device;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatix.orangeday.R;
import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.ble.DeviceTypeManager;
import com.zensatix.orangeday.ble.FitCloudManger;
import com.zensatix.orangeday.sdk.utils.ToastUtil;
import com.zensatix.orangeday.unit.StatusBarUtils;
import com.zensatix.utilslibrary.shared.SharedPreferencesBles;
import com.zensatix.utilslibrary.tools.CommonUtils;

import java.util.Locale;

/**
 * Watch-language list opened from MoreSetActivity. A tapped language is sent to the connected
 * watch and stored under WATCH_LANGUAGE (a language tag). Until one is chosen the phone's language
 * is shown, which is what the managers send on every connect.
 */
public class LanguageSetActivity extends Activity {

    /**
     * Stored value is a tag from TAGS, such as "zh-Hant" or "de", never a display name.
     */
    public static final String WATCH_LANGUAGE = "watch_language";
    /** Languages both tables of LanguageUtil (UTE and FitCloud) have a number for. */
    private static final String[] TAGS = {"zh-Hans", "zh-Hant", "en", "de", "fr", "es", "pt", "it", "ru", "ja", "ko",
            "ar", "hi", "nl", "pl", "tr", "th", "vi", "cs", "hu", "ro", "sk", "uk", "el", "sv", "fi", "da", "no"};

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_language_set);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
        findViewById(R.id.head_back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.head_title_tv)).setText(R.string.screens_language);
        String[] names = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            // Each name is written in its own language, e.g. "de" shows as "Deutsch" whatever the
            // phone's language.
            Locale locale = Locale.forLanguageTag(TAGS[i]);
            String name = locale.getDisplayName(locale);
            // The first letter is uppercased with that language's own rules, e.g. "français"
            // becomes "Français".
            names[i] = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        }
        listView = findViewById(R.id.lv_language);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> choose(position));
        showChecked();
    }

    private void showChecked() {
        String stored = SharedPreferencesBles.getSharedStringData(this, WATCH_LANGUAGE);
        // Nothing stored yet falls back to the phone; if that language is not in TAGS, no row is
        // checked.
        if (CommonUtils.isEmtype(stored)) {
            Locale phone = Locale.getDefault();
            // The phone's language, with the script only for Chinese (as LanguageUtil tells them apart).
            stored = "zh".equals(phone.getLanguage())
                    ? (phone.toString().toLowerCase().contains("hant") ? "zh-Hant" : "zh-Hans") : phone.getLanguage();
        }
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(stored)) listView.setItemChecked(i, true);
        }
    }

    /** Only a connected watch takes the language; otherwise nothing is stored and the list stays as it was. */
    private void choose(int position) {
        if (!DeviceTypeManager.getInstance().isConnect()) {
            ToastUtil.showToast(getString(R.string.ble_disconnect));
            // Undoes the check the tap just placed and puts it back on the stored or phone
            // language.
            listView.clearChoices();
            showChecked();
            return;
        }
        // Both managers send the language of the default locale (through LanguageUtil's table for
        // their watch), so the chosen one is made the default for the call only.
        Locale phone = Locale.getDefault();
        // The try/finally restores the phone's locale even if a sync call throws.
        Locale.setDefault(Locale.forLanguageTag(TAGS[position]));
        try {
            // Type 1 goes to FitCloudManger; every other type goes to BleManager.
            if (DeviceTypeManager.getInstance().getDeviceType() == 1) {
                FitCloudManger.getInstance().syncLanguage();
            } else {
                BleManager.getInstance().syncLanguage();
            }
        } finally {
            Locale.setDefault(phone);
        }
        // Stored only after the sync call returned, so a throwing sync leaves the old choice.
        SharedPreferencesBles.setSharedStringData(this, WATCH_LANGUAGE, TAGS[position]);
    }
}
