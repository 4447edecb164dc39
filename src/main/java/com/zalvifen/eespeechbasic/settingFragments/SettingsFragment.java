/*
 * Settings screen fragment that lets the user pick a text-to-speech language and voice, shows
 * account details, and offers logout, subscription, email and invite actions. onCreate starts a
 * TextToSpeech engine whose asynchronous onInit fills languageList, selects the saved language and
 * calls loadVoices, so it relies on the spinners and adapters that onCreateView builds. Spinner
 * picks are written to the "EES" SharedPreferences under savedLanguage, savedLanguageCode and
 * savedVoice, and voice changes are reported to the host activity through
 * OnSettingFragmentInteractionListener. On pause the saved language code is checked against the
 * user's Firebase data under eesButtons.
 */
package com.zalvifen.eespeechbasic.settingFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvifen.eespeechbasic.LoginActivity;
import com.zalvifen.eespeechbasic.R;
import com.zalvifen.eespeechbasic.SubscriptionsActivity;
import com.zalvifen.eespeechbasic.common.SpeechItemManager;
import com.zalvifen.eespeechbasic.models.LanguageItem;
import com.zalvifen.eespeechbasic.models.User;
import com.zalvifen.eespeechbasic.models.VoiceItem;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends Fragment implements TextToSpeech.OnInitListener, AdapterView.OnItemSelectedListener{

    private OnSettingFragmentInteractionListener mListener;
    /**
     * Created in onCreate and shut down in onDestroy; onInit and loadVoices read its languages and
     * voices.
     */
    TextToSpeech tts;
    ArrayAdapter<LanguageItem> languageAdapter;
    Spinner languageSpinner;

    ArrayAdapter<VoiceItem> voiceAdapter;
    Spinner voiceSpinner;

    /**
     * Backing list of languageAdapter itself, filled in onInit; spinner positions are used
     * directly as indexes into it.
     */
    List<LanguageItem> languageList = new ArrayList<>();
    /**
     * Backing list of voiceAdapter, cleared and refilled by each loadVoices call.
     */
    List<VoiceItem> voiceList = new ArrayList<>();


    private FirebaseAuth mAuth;
    private FirebaseDatabase database;
    /**
     * Request code passed with the invitation intent to startActivityForResult.
     */
    private static final int REQUEST_INVITE = 1;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        // The third argument names the engine package to bind; this fragment is the
        // OnInitListener, so onInit runs once the engine is ready or has failed.
        tts = new TextToSpeech(getActivity(), this, "com.google.android.tts");

    }
    @Override
    public void  onDestroy(){

        // Stops any speech in progress, then releases the engine's connection.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Reads the code stored by onItemSelected (for example "en" or "zh-TW"), falling back to
        // "en" if none was ever saved.
        String savedLanguage = getContext().getSharedPreferences("EES", Context.MODE_PRIVATE).getString("savedLanguageCode","en");
         copyLanguage(savedLanguage);
        super.onPause();
     }

    /**
     * Reads eesButtons/<uid> once; if that node has no child keyed by the language code, the user
     * id and code are handed to SpeechItemManager.copySpeechItems. Does nothing when no user is
     * signed in.
     */
    private void copyLanguage(String selectedLanguageCode)
    {
        final FirebaseUser user = mAuth.getCurrentUser();
        if(user!=null)
        {
            final String userId = user.getUid();
            DatabaseReference reference = database.getReference();
            Query eesQuery = reference.child("eesButtons").child(userId);
            eesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(!dataSnapshot.hasChild(selectedLanguageCode)) {
                        SpeechItemManager.copySpeechItems(userId, selectedLanguageCode);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, because onItemSelected and loadVoices call
        // mListener without a null check; any other host fails here at attach time.
        if (context instanceof OnSettingFragmentInteractionListener) {
            mListener = (OnSettingFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Button btnLogout = view.findViewById(R.id.logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                mAuth.signOut();
                Intent i = new Intent(getContext(), LoginActivity.class);
                // Clears activities above an existing LoginActivity, and finishing the current
                // activity keeps Back from returning to the signed-out settings.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        });
        Button btnIAP = view.findViewById(R.id.buy_btn);
        btnIAP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), SubscriptionsActivity.class);
                startActivity(i);

            }
        });
        Button btnEmailus = view.findViewById(R.id.email_us);
        btnEmailus.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // ACTION_SENDTO with a bare "mailto:" URI limits the
                                              // chooser to email apps; recipient and subject come
                                              // from the extras.
                                              Intent intent = new Intent(Intent.ACTION_SENDTO);
                                              intent.setData(Uri.parse("mailto:"));
                                              intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                              intent.putExtra(Intent.EXTRA_SUBJECT, "ZalviFen AAC Question");
                                              startActivity(Intent.createChooser(intent, "Email via..."));

                                          }
                                      }

        );

        Button btnInvite = view.findViewById(R.id.shareApp);
        btnInvite.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                               onInviteClicked();
                                          }
                                      }

        );

      languageSpinner = view.findViewById(R.id.language_spinner);
        // Wrapping languageList directly means items added later in onInit show up after
        // notifyDataSetChanged.
        languageAdapter = new ArrayAdapter<LanguageItem>(this.getContext(),android.R.layout.simple_spinner_item, languageList);
         languageSpinner.setAdapter(languageAdapter);
        // Both spinners share this fragment as listener; onItemSelected tells them apart by view
        // id.
        languageSpinner.setOnItemSelectedListener(this);

        voiceSpinner = view.findViewById(R.id.voice_spinner);
        voiceAdapter = new ArrayAdapter<VoiceItem>(this.getContext(),android.R.layout.simple_spinner_item, voiceList);
        voiceSpinner.setAdapter(voiceAdapter);
        voiceSpinner.setOnItemSelectedListener(this);

        try {
            // Shows the installed version name in the about text; if the package lookup fails,
            // only the stack trace is printed and the text keeps its layout value.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView textView = view.findViewById(R.id.about_text);
            textView.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final TextView emailTextView = view.findViewById(R.id.user_email);
        final FirebaseUser user = mAuth.getCurrentUser();
        if(user!=null)
        {
            final String userId = user.getUid();
            DatabaseReference reference = database.getReference();
            // Reads users/<uid>/credentials once and maps it to User; if the node is missing the
            // value is null and the email view keeps its layout text.
            Query userQuery = reference.child("users").child(userId).child("credentials");
            userQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    if(user!=null)
                    {
                        // The email and name values are wrapped in bold tags, and Html.fromHtml
                        // turns them into styled text.
                        String sourceString = "Email ID : "+"<b>" + user.email + "</b> " +"    Name : "+"<b>" + user.name+ "</b> ";
                        emailTextView.setText(Html.fromHtml(sourceString));
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


        }

         return view;
    }

    private void onInviteClicked() {
        // Builds an invitation intent with title, message and deep link from string resources,
        // plus an HTML email body whose placeholder token is left for the invitation library to
        // fill.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title)).setMessage(getString(R.string.invitation_message)).setDeepLink(Uri.parse(getString(R.string.invitation_deep_link))).setEmailSubject("I recommend this app.").setEmailHtmlContent("<body><p>I've been using this app. It's amazing.<p>"+"You should try it. You can use this"+
                " <a href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">link</a> to install it on your device.</p></body>").build();
        startActivityForResult(intent, REQUEST_INVITE);


    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnSettingFragmentInteractionListener {
        /**
         * Called after a new savedVoice has been written, either from the voice spinner or by
         * loadVoices when it falls back to the first voice.
         */
        void onVoiceItemChanged();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onInit(int status) {
        // On any other status both lists stay empty and no voices are loaded.
        if(status==TextToSpeech.SUCCESS)
        {
             for(Locale locale: tts.getAvailableLanguages()){
                 // Each locale gives a code from toString, such as "en_US", and a display name,
                 // such as "English (United States)".
                 languageList.add(new LanguageItem(locale.toString(), locale.getDisplayName()));
                Log.d("Languages",locale.toString());
            }
            // Sorted by LanguageItem's own ordering before positions are looked up, so the indexes
            // used later refer to the sorted list.
            Collections.sort(languageList);
            // The saved language is matched by display name, not code; the loop keeps the last
            // item with that name.
            String savedLanguage = getActivity().getSharedPreferences("EES", Context.MODE_PRIVATE).getString("savedLanguage", "English (United States)");
            Log.d("Shared Language -->>",savedLanguage);
            LanguageItem languageItem = null;
            for(LanguageItem i:languageList)
            {
                if(i.displayName.equals(savedLanguage))
                    languageItem = i;
            }
            // The adapter wraps languageList itself, so an adapter position is also an index into
            // languageList. With no match, the first language is selected, as the first voice is
            // in loadVoices.
            int langPosition= languageAdapter.getPosition(languageItem);
            if (langPosition == -1)
                langPosition = 0;
            languageSpinner.setSelection(langPosition);
            languageAdapter.notifyDataSetChanged();
            loadVoices(langPosition);

            }




    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


        if(adapterView.getId()==R.id.language_spinner)
        {
             // Saves the display name and a shortened code together, then refills voices for the
             // chosen position.
             SharedPreferences sharedPref = this.getContext().getSharedPreferences("EES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String selectedLang = languageList.get(i).displayName;
            editor.putString("savedLanguage",selectedLang);
            String languageCode;
             String selectedLanguageCode = languageList.get(i).code;
            // Code mapping examples: "yue_HK" and "zh_TW" both become "zh-TW"; "en_US" becomes
            // "en" by cutting at the first underscore; "fr" has no underscore and is kept as is.
            if(selectedLanguageCode.equals("yue_HK")|| selectedLanguageCode.equals("zh_TW")) {
                languageCode = "zh-TW";

            }
            else
            {
                int position = selectedLanguageCode.indexOf("_");
                if(position != -1)
                    languageCode= selectedLanguageCode.substring(0, position);
                else
                    languageCode = selectedLanguageCode;
            }
            editor.putString("savedLanguageCode",languageCode);
            editor.apply();
           loadVoices(i);
        }
        if(adapterView.getId()==R.id.voice_spinner)
        {
            // Stores the voice's itemId (the engine voice name) and tells the host so it can apply
            // the new voice.
            SharedPreferences sharedPref = getActivity().getSharedPreferences("EES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String selectedVoice = voiceList.get(i).itemId;
            editor.putString("savedVoice",selectedVoice);
             editor.apply();
            mListener.onVoiceItemChanged();

        }





    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private  void loadVoices(int langPosition) {
        voiceList.clear();
        for (Voice tmpVoice : tts.getVoices())
        {
            Log.d("TempVoice",tmpVoice.getName());
            if (tmpVoice.getLocale().getDisplayName().equals(languageList.get(langPosition).displayName))
            {
                String disName = tmpVoice.getName();
                // Display text is the part after the first '#', e.g. "abc#def" shows as "def"; a
                // name without '#' or starting with it is shown whole.
                int i = disName.indexOf("#");
                 if(i>0)
                    disName = disName.substring(i+1);
                VoiceItem item = new VoiceItem(tmpVoice.getName(), disName);

                voiceList.add(item);
            }
        }
        // Sorting happens before the saved voice is searched, so idx is a position in the sorted
        // list.
        Collections.sort(voiceList);
        SharedPreferences sharedPref = this.getContext().getSharedPreferences("EES", Context.MODE_PRIVATE);
        String savedVoice = sharedPref.getString("savedVoice", "en-us-x-sfg-local");
        Log.d("Shared Voice -->>",savedVoice);

        // Finds the first voice whose itemId equals the saved voice name, defaulting to
        // "en-us-x-sfg-local" when nothing is stored.
        int idx = -1;
        for(int i=0; i<voiceList.size();i++)
        {
            VoiceItem item = voiceList.get(i);
            if(item.itemId.equals(savedVoice)) {
                idx = i;
                break;
            }


        }

       // A match is just selected; otherwise the first voice is selected, saved as savedVoice and
       // reported to the host. With no voices for the language, nothing is saved or reported.
       if(idx!=-1)
           voiceSpinner.setSelection(idx);
       else
       {
           if(voiceList.size()>0) {
               voiceSpinner.setSelection(0);
               SharedPreferences.Editor editor = sharedPref.edit();
               String selectedVoice = voiceList.get(0).itemId;
               editor.putString("savedVoice", selectedVoice);
               editor.apply();
               mListener.onVoiceItemChanged();
           }
       }
        // Refreshes the spinner so it shows the rebuilt voiceList.
        voiceAdapter.notifyDataSetChanged();
    }


}
