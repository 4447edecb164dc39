/*
 * Robolectric tests of the settings screen, reached by signing in and choosing settings from the
 * host's menu. Four engine voices are registered before each test, and EngineShadow derives the
 * engine's languages from them. The language spinner, the voice spinner and the EES preferences
 * are thus checked against a known set. Tests call engineReady once settings is showing to fire
 * the engine's init callback, and idle the main looper so listeners run. Other tests cover the
 * account line, the version text, logout, purchase, the mail and invite intents, and the defaults
 * handed to home.
 */
package com.zalvifen.eespeechbasic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Installs EngineShadow in place of the stock TextToSpeech shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsFragmentTest.EngineShadow.class)
public class SettingsFragmentTest {

    /** The device's engine, which is the host's part: its languages are those of its voices. */
    @Implements(TextToSpeech.class)
    public static class EngineShadow extends ShadowTextToSpeech {
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            // The four voices give three locales, because both English voices are Locale.US.
            Set<Locale> locales = new HashSet<>();
            for (Voice voice : getVoices()) {
                locales.add(voice.getLocale());
            }
            return locales;
        }
    }

    @Before
    public void engineVoices() {
        // Two English voices are added with names out of order so that sorting by display name
        // shows; one French and one Taiwanese voice complete the three languages.
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-bbb#male", Locale.US, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-aaa#female", Locale.US, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-x-ccc#female", Locale.FRANCE, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("zh-tw-x-ddd#female", Locale.TAIWAN, 400, 200, false, null));
    }

    private static MainActivity settings(String email) {
        MainActivity host = AppStart.signIn(email);
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        return host;
    }

    private static void engineReady() {
        // Calls onInit with SUCCESS on the most recently created TextToSpeech, as a started engine
        // would.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppStart.idle();
    }

    private static List<String> items(MainActivity host, int id) {
        Spinner spinner = host.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private static SharedPreferences preferences(MainActivity host) {
        // The same EES preferences file that MainActivity reads the saved voice from.
        return host.getSharedPreferences("EES", Context.MODE_PRIVATE);
    }

    @Test
    public void languagesAreSortedWithTheSavedOneSelectedAndAChoiceSavesItsCode() {
        MainActivity host = settings("language@mail.example");
        engineReady();
        // Sorted by display name, so Chinese comes before English and English before French.
        assertEquals(Arrays.asList("Chinese (Taiwan)", "English (United States)", "French (France)"),
                items(host, R.id.language_spinner));
        Spinner languages = host.findViewById(R.id.language_spinner);
        // With no saved language, English at position 1 is selected and its code, en, is saved.
        assertEquals(1, languages.getSelectedItemPosition());
        assertEquals("en", preferences(host).getString("savedLanguageCode", null));

        // Choosing French saves its display name and code, narrows the voice spinner to its one
        // voice, shown as female, and saves that voice's full name.
        languages.setSelection(2);
        AppStart.idle();
        assertEquals("French (France)", preferences(host).getString("savedLanguage", null));
        assertEquals("fr", preferences(host).getString("savedLanguageCode", null));
        assertEquals(Arrays.asList("female"), items(host, R.id.voice_spinner));
        assertEquals("fr-fr-x-ccc#female", preferences(host).getString("savedVoice", null));

        languages.setSelection(0);
        AppStart.idle();
        // The code for Taiwan keeps the country, zh-TW, while English and French were saved as the
        // bare language.
        assertEquals("zh-TW", preferences(host).getString("savedLanguageCode", null));
    }

    @Test
    public void aSavedLanguageThatTheEngineLacksLeavesTheFirstOneSelectedWithItsVoices() {
        MainActivity host = AppStart.signIn("unknown@mail.example");
        // German is not among the engine's languages, so position 0, Chinese (Taiwan), is selected
        // and its only voice is saved.
        preferences(host).edit().putString("savedLanguage", "German (Germany)").apply();
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        engineReady();
        assertEquals(0, ((Spinner) host.findViewById(R.id.language_spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList("female"), items(host, R.id.voice_spinner));
        assertEquals("zh-tw-x-ddd#female", preferences(host).getString("savedVoice", null));
    }

    @Test
    public void theSavedVoiceIsSelectedAndAChosenOneBecomesTheHostsVoice() {
        MainActivity host = AppStart.signIn("voice@mail.example");
        // The male voice sorts second of the two English voices, so it is selected at position 1.
        preferences(host).edit().putString("savedVoice", "en-us-x-bbb#male").apply();
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        engineReady();
        assertEquals(Arrays.asList("female", "male"), items(host, R.id.voice_spinner));
        Spinner voices = host.findViewById(R.id.voice_spinner);
        assertEquals(1, voices.getSelectedItemPosition());

        voices.setSelection(0);
        AppStart.idle();
        assertEquals("en-us-x-aaa#female", preferences(host).getString("savedVoice", null));
        // Choosing a voice both saves it and sets it on the host's engine, the one the fragments
        // speak through.
        assertEquals("en-us-x-aaa#female", shadowOf(host.tts).getCurrentVoice().getName());
    }

    @Test
    public void leavingSettingsGivesTheDefaultsOfTheChosenLanguageThatHomeThenShows() {
        MainActivity host = settings("defaults@mail.example");
        engineReady();
        ((Spinner) host.findViewById(R.id.language_spinner)).setSelection(2);
        AppStart.idle();
        // Leaving settings for home after picking French gives the user the French defaults, which
        // the new home lists.
        shadowOf(host).clickMenuItem(R.id.nav_home);
        AppStart.idle();
        assertEquals(Arrays.asList("Salutations", "Bonjour", "Merci", "Besoins", "Je veux de l'eau"), AppStart.homeTitles(host));
    }

    @Test
    public void leavingSettingsKeepsTheItemsThatAUserHas() {
        MainActivity host = AppStart.signIn("keep@mail.example");
        // The user already has English items, so leaving settings must keep them and not replace
        // them with the defaults.
        FirebaseDatabase.getInstance().getReference().child("eesButtons")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("en")
                .setValue(Map.of("1", Map.of("id", "mine", "title", "Mine", "color", "#000000")));
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        shadowOf(host).clickMenuItem(R.id.nav_home);
        AppStart.idle();
        assertEquals(Arrays.asList("Mine"), AppStart.homeTitles(host));
    }

    @Test
    public void accountLineComesFromTheCredentialsOrIsLeftAsItIs() {
        MainActivity host = settings("account@mail.example");
        // With no credentials stored, the account line stays empty.
        assertEquals("", ((TextView) host.findViewById(R.id.user_email)).getText().toString());

        DatabaseReference credentials = FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("credentials");
        credentials.setValue(Map.of("email", "ann@mail.example", "name", "Ann"));
        // Settings is opened again so that a new fragment reads the credentials just written.
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        assertEquals("Email ID : ann@mail.example Name : Ann",
                ((TextView) host.findViewById(R.id.user_email)).getText().toString().trim());
    }

    @Test
    public void aboutShowsTheVersionName() {
        MainActivity host = settings("about@mail.example");
        assertEquals("1.0", ((TextView) host.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void logoutSignsOutOpensLoginAndFinishesTheHost() {
        MainActivity host = settings("logout@mail.example");
        host.findViewById(R.id.logout).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The click alone signs out, starts LoginActivity and finishes the host.
        assertTrue(host.isFinishing());
    }

    @Test
    public void buyShowsUnpaidAndSubscribingLeavesItUnpaid() {
        MainActivity host = settings("buy@mail.example");
        host.findViewById(R.id.buy_btn).performClick();
        // Robolectric only records the started intent, so the test builds SubscriptionsActivity
        // from it.
        SubscriptionsActivity subscriptions = Robolectric.buildActivity(SubscriptionsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView state = subscriptions.findViewById(R.id.subscription_state);
        assertEquals("Not subscribed", state.getText().toString());
        subscriptions.findViewById(R.id.subscribe).performClick();
        // Billing.subscribe answers false here, so the failure text replaces Not subscribed.
        assertEquals("The purchase did not go through. Not subscribed.", state.getText().toString());
    }

    @Test
    public void emailUsOffersAMailChooser() {
        MainActivity host = settings("email@mail.example");
        host.findViewById(R.id.email_us).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // The mail intent is wrapped in a chooser; inside it is a mailto SENDTO carrying the
        // support address and the subject.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("ZalviFen AAC Question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareStartsTheInvitationForAResult() {
        MainActivity host = settings("invite@mail.example");
        host.findViewById(R.id.shareApp).performClick();
        // The invitation is started for a result, so it is recorded by
        // getNextStartedActivityForResult rather than in the plain queue.
        Intent invite = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.getAction());
        assertEquals("Invite friends", invite.getStringExtra("com.google.android.gms.appinvite.TITLE"));
    }
}
