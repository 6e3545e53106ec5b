/*
 * Applies the saved language to the app's resources before any screen is built, then opens
 * MainActivity and finishes itself, so this step leaves nothing behind on the back stack.
 */
package ixtevan.sport.alem;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ixtevan.sport.alem.data.SPManager;

import java.util.Locale;

public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = SPManager.getInstance(this).getData("lang");
        // Until a language is saved under "lang", the app starts in Russian.
        Locale locale = new Locale(lang == null ? "ru" : lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This has to run before MainActivity starts, so that its strings load in the chosen
        // language.
        getResources().updateConfiguration(config, null);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
