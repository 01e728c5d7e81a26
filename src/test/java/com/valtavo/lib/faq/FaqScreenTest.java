/*
 * Opens the FAQ screen through the drawer's protocol_button and reads its RecyclerView rows, after
 * preloading the FAQ cache in SettingsPreferences with a text, a locale and a save time. The stub
 * serves three items headed by FIRST_SERVED, while CACHED holds one. The row count therefore shows
 * whether the screen kept the cache or fetched again. Tests that expect a fetch wait for its
 * preference write before checking the list.
 */
package com.valtavo.lib.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.AppTestSupport;
import com.valtavo.lib.SettingsPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.stubs.api.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.R;

// The FAQ screen from the drawer, and how long its per-language cache holds.
@RunWith(RobolectricTestRunner.class)
public class FaqScreenTest {

    /**
     * One-item JSON array in the question/answer shape the cache holds.
     */
    private static final String CACHED = "[{\"question\":\"Cached question?\",\"answer\":\"Cached answer.\"}]";
    private static final String FIRST_SERVED = "What does the app do?";

    private ApiStubServer stub;
    private NavigationActivity activity;
    private SettingsPreferences prefs;

    @Before
    public void setUp() throws Exception {
        stub = AppTestSupport.startServer();
        // The app is started to the drawer and the stub is already up, so the dashboard's own FAQ
        // fetch can run.
        activity = AppTestSupport.startToDrawer().get();
        prefs = new SettingsPreferences(activity, new Gson());
        // the dashboard fetches the FAQ once while none is cached; let that write land first
        AppTestSupport.idleUntil(() -> !prefs.getFaq().isEmpty(), 20000);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * protocol_button is the FAQ tab; idling the main looper lets the fragment transaction commit
     * before the content fragment is looked up.
     */
    private RecyclerView openFaq() {
        activity.findViewById(R.id.protocol_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.faq_recycler);
    }

    /**
     * Forces a measure and layout pass so the RecyclerView binds its children. 3000 px of height
     * leaves room for every row, so while nothing is scrolled the child index equals the adapter
     * position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 3000);
        return list.getChildAt(position);
    }

    private static String question(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.faq_question)).getText().toString();
    }

    @Test
    public void faqTabShowsServedQuestionsAndTogglesAnswers() throws Exception {
        RecyclerView list = openFaq();
        // the served list is fetched for the device language and cached with it
        AppTestSupport.idleUntil(() -> "en".equals(prefs.getFaqLocale()), 20000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(FIRST_SERVED, question(list, 0));

        // Rows start with the answer hidden; a click on item_container shows it and a second click
        // hides it again. The row is looked up afresh after each click.
        View answer = row(list, 0).findViewById(R.id.faq_answer);
        assertEquals(View.GONE, answer.getVisibility());
        row(list, 0).findViewById(R.id.item_container).performClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.faq_answer).getVisibility());
        assertEquals("It routes your traffic through the server you choose.",
                ((TextView) row(list, 0).findViewById(R.id.faq_answer)).getText().toString());
        row(list, 0).findViewById(R.id.item_container).performClick();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.faq_answer).getVisibility());
    }

    @Test
    public void freshCacheForTheSameLanguageIsShownWithoutReload() throws Exception {
        // Cache saved just now for the device's language "en", so nothing should replace it.
        prefs.setFaq(CACHED);
        prefs.setFaqLocale("en");
        prefs.setFaqTime(System.currentTimeMillis());
        RecyclerView list = openFaq();
        assertEquals(1, list.getAdapter().getItemCount());
        // One second plus an idle gives a stray fetch time to land; the count staying at 1 shows
        // no reload happened.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cached question?", question(list, 0));
    }

    @Test
    public void cacheOfADayAgoIsReloaded() throws Exception {
        prefs.setFaq(CACHED);
        prefs.setFaqLocale("en");
        // 25 hours back is past a day's age, so the screen reloads; the wait ends once a save time
        // newer than dayAgo is written.
        long dayAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
        prefs.setFaqTime(dayAgo);
        RecyclerView list = openFaq();
        AppTestSupport.idleUntil(() -> prefs.getFaqTime() > dayAgo, 20000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(FIRST_SERVED, question(list, 0));
    }

    @Test
    public void cacheOfAnotherLanguageIsReloaded() throws Exception {
        prefs.setFaq(CACHED);
        // The save time is fresh but the locale "de" differs from the device's "en", so the cache
        // is replaced anyway.
        prefs.setFaqLocale("de");
        prefs.setFaqTime(System.currentTimeMillis());
        RecyclerView list = openFaq();
        // the served list is fetched for the device language and cached with it
        AppTestSupport.idleUntil(() -> "en".equals(prefs.getFaqLocale()), 20000);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(FIRST_SERVED, question(list, 0));
    }
}
