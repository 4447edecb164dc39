/*
 * Robolectric tests of the home screen, reached through the real sign-in flow. Each test signs a
 * user in and usually copies the English defaults into that user's buttons. It then checks the
 * main list, the section list, the sticky header as drawn, speech output or swapping with
 * settings. Database writes, scrolls and clicks are followed by AppStart.idle so queued
 * main-thread work runs before the assertions.
 */
package com.zalvifen.eespeechbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvifen.eespeechbasic.common.SpeechItemManager;
import com.zalvifen.eespeechbasic.homeFragments.HomeFragment;
import com.zalvifen.eespeechbasic.settingFragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h320dp")
public class HomeFragmentTest {

    /** Signs in and gives the user the English defaults while home is showing. */
    private static MainActivity homeWithDefaults(String email) {
        MainActivity host = AppStart.signIn(email);
        // The copy starts after home is already showing, so these tests rely on home picking up
        // database changes as they arrive.
        SpeechItemManager.copySpeechItems(FirebaseAuth.getInstance().getCurrentUser().getUid(), "en");
        AppStart.idle();
        return host;
    }

    private static RecyclerView list(MainActivity host, int id) {
        return host.findViewById(id);
    }

    @Test
    public void listsEachVisibleHeaderThenItsVisibleSubItems() {
        MainActivity host = homeWithDefaults("home@mail.example");
        // A hidden header with its own sub item is stored next to the defaults; neither title may
        // appear in the list, and it adds no section.
        Map<String, Object> hiddenHeader = Map.of("id", "secret", "title", "Secret", "color", "#000000",
                "isHidden", true, "subItems", Map.of("1", Map.of("id", "code", "title", "Code")));
        FirebaseDatabase.getInstance().getReference().child("eesButtons")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("en").child("4").setValue(hiddenHeader);
        AppStart.idle();

        assertEquals(Arrays.asList("Greetings", "Hello", "Thank you", "Needs", "I want water", "Please help me",
                "Feelings", "I am happy", "I am tired"), AppStart.homeTitles(host));
        RecyclerView sections = list(host, R.id.listSection);
        // Three sections, Greetings, Needs and Feelings, one for each visible header.
        assertEquals(3, sections.getAdapter().getItemCount());
        // Section 1 is Needs, whose colour the sticky-header test also expects.
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) sections.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.color_id).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topRowsSectionHeaderIsDrawnOverTheListAndPushedUpByTheNext() {
        MainActivity host = homeWithDefaults("sticky@mail.example");
        RecyclerView list = list(host, R.id.list);
        // Row 0 is the Greetings header, so its height is taken as a header's height.
        int headerHeight = list.getChildAt(0).getHeight();
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(4, 0);
        AppStart.idle();
        assertEquals(Color.parseColor("#E91E63"), topRightPixel(list, 2));

        // The Needs header now starts half a header height below the top, so it is the row
        // crossing the drawn header's bottom and gives offset h/2 - h = -h/2. The Greetings header
        // is therefore drawn from -h/2 to h/2: y=2 still shows Greetings, while y=h-2 shows the
        // real Needs row.
        layoutManager.scrollToPositionWithOffset(3, headerHeight / 2);
        AppStart.idle();
        assertEquals(Color.parseColor("#3F51B5"), topRightPixel(list, 2));
        assertEquals(Color.parseColor("#E91E63"), topRightPixel(list, headerHeight - 2));
    }

    private static int topRightPixel(RecyclerView list, int y) {
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        // Samples two pixels in from the right edge, in the list's own coordinates, after drawing
        // the whole list with its decorations.
        return bitmap.getPixel(list.getWidth() - 2, y);
    }

    @Test
    public void yesAndNoAreSpoken() {
        MainActivity host = AppStart.signIn("yesno@mail.example");
        host.findViewById(R.id.btn_yes).performClick();
        assertEquals("Yes", shadowOf(host.tts).getLastSpokenText());
        host.findViewById(R.id.btn_no).performClick();
        assertEquals("No", shadowOf(host.tts).getLastSpokenText());
    }

    @Test
    public void subItemClickSpeaksIt() {
        MainActivity host = homeWithDefaults("say@mail.example");
        // Adapter position 2 is Thank you, the second sub item under Greetings.
        list(host, R.id.list).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Thank you", shadowOf(host.tts).getLastSpokenText());
    }

    @Test
    public void sectionClickScrollsItsHeaderToTheTopAndSpeaksIt() {
        MainActivity host = homeWithDefaults("jump@mail.example");
        RecyclerView list = list(host, R.id.list);
        list(host, R.id.listSection).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppStart.idle();
        // The Needs header is at adapter position 3, after Greetings and its two sub items, and
        // must sit flush with the top.
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(0, list.getChildAt(0).getTop());
        assertEquals("Needs", shadowOf(host.tts).getLastSpokenText());
    }

    @Test
    public void homeAndSettingsReplaceEachOther() {
        MainActivity host = AppStart.signIn("move@mail.example");
        Fragment home = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(home instanceof HomeFragment);
        RecyclerView leftList = list(host, R.id.list);
        shadowOf(host).clickMenuItem(R.id.nav_settings);
        AppStart.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
        shadowOf(host).clickMenuItem(R.id.nav_home);
        AppStart.idle();
        Fragment newHome = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(newHome instanceof HomeFragment);
        // Choosing home creates a new fragment rather than reusing the first one.
        assertNotSame(home, newHome);
        // Leaving settings gave the user the defaults: the new home lists them, the left one does not.
        assertEquals(9, AppStart.homeTitles(host).size());
        assertEquals(0, leftList.getAdapter().getItemCount());
    }
}
