/*
 * Hosts the home and settings fragments in the activity's content area, swapping them from the
 * options menu, and owns the one TextToSpeech engine they speak through. Fragments call back
 * through the listener interfaces: button and speech-item clicks reach tts.speak, and a voice
 * change reads the saved voice name from the EES preferences and applies it. The engine starts
 * asynchronously, so onInit applies the saved voice once it reports success.
 */
package com.zalvifen.eespeechbasic;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalvifen.eespeechbasic.homeFragments.HomeFragment;
import com.zalvifen.eespeechbasic.models.SpeechItem;
import com.zalvifen.eespeechbasic.settingFragments.SettingsFragment;

import java.util.Set;

/**
 * Hosts HomeFragment and SettingsFragment, moved between from the action bar, and speaks what
 * they hand on.
 */
public class MainActivity extends FragmentActivity implements HomeFragment.OnListFragmentInteractionListener,
        SettingsFragment.OnSettingFragmentInteractionListener, TextToSpeech.OnInitListener {

    /**
     * Package-visible so tests can read what was spoken through it; stopped and shut down in
     * onDestroy.
     */
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tts = new TextToSpeech(this, this);
        // On recreation the fragment manager restores the shown fragment itself, so adding one
        // here again would put a second fragment on top.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    protected void onDestroy() {
        // stop ends any speech in progress before shutdown releases the engine; tts cannot speak
        // after this.
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each choice puts a new fragment in place, so Home reloads for a newly chosen language.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_home) {
            show(new HomeFragment());
            return true;
        }
        if (item.getItemId() == R.id.nav_settings) {
            show(new SettingsFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Fragment fragment) {
        // Replacing without adding to a back stack means Back does not return to the previous
        // fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            onVoiceItemChanged();
        }
    }

    @Override
    public void onBtnItemClicked(String item) {
        // QUEUE_FLUSH drops any speech still playing, so the latest tap is heard at once.
        tts.speak(item, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    @Override
    public void onSpeechItemClicked(SpeechItem item) {
        tts.speak(item.title, TextToSpeech.QUEUE_FLUSH, null, null);
    }

    /**
     * Speaks from now on with the voice saved as savedVoice, once the engine has it.
     */
    @Override
    public void onVoiceItemChanged() {
        // With nothing saved the name is null, no voice name equals it, and the engine keeps its
        // default voice.
        String savedVoice = getSharedPreferences("EES", Context.MODE_PRIVATE).getString("savedVoice", null);
        Set<Voice> voices = tts.getVoices();
        // getVoices can answer null, and then no voice is set.
        if (voices != null) {
            for (Voice voice : voices) {
                if (voice.getName().equals(savedVoice)) {
                    tts.setVoice(voice);
                }
            }
        }
    }
}
