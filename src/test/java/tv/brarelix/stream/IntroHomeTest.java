/*
 * Walks the first-run intro pages to the home screen, then checks that the home screen fills its
 * rows, opens the TV list and guards the settings tile with a code. The intro test follows one
 * path: one button press, two direct page changes to reach the last page, then a final press that
 * records completion in a file and hands over to divert. The home test seeds the shared
 * preferences that the settings tile reads before tapping it. It then feeds the code dialog one
 * value after another and checks, after each, whether an activity started.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The intro and the home page, reached from the launcher. */
public class IntroHomeTest extends StandInTest {
    @Test
    public void introPagesLeadToHome() {
        // launch() starts the launcher activity. The cast fails if the launcher does not open
        // explan, so this also checks which screen comes first.
        explan intro = (explan) launch();
        ViewPager pager = intro.findViewById(R.id.pager);
        Button next = intro.findViewById(R.id.btnNext);
        assertEquals(4, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        // With smoothScroll false, setCurrentItem jumps straight to the page, acting as swipes
        // without waiting for an animation.
        pager.setCurrentItem(2, false); // swipes
        pager.setCurrentItem(3, false);
        // On the last page the next button carries this label, and the exit button is hidden.
        assertEquals("ورود", next.getText().toString());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btnExit).getVisibility());
        next.performClick();
        // The file one1 in app storage must exist after the last press; it is how a finished intro
        // is recorded.
        assertTrue(new File(intro.getFilesDir(), "one1").exists());
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(divert.class.getName(), home.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void homeRowsTilesAndLockedSettings() {
        divert home = home();
        // The condition is never true, so this idles for the whole 500 ms and gives the rows'
        // adapters time to be filled.
        AppHost.idleUntil(() -> false, 500);
        int[] rows = {R.id.recyTvIran, R.id.recyTvMah, R.id.recyRadioMah, R.id.recyMainSer,
                R.id.recyMainPerCin, R.id.recyMainCin0};
        for (int row : rows) {
            RecyclerView list = home.findViewById(row);
            assertTrue("row " + home.getResources().getResourceEntryName(row) + " is filled",
                    list.getAdapter().getItemCount() > 0);
        }

        home.getWindow().getDecorView().findViewWithTag("irantv").performClick();
        Intent tv = shadowOf(home).getNextStartedActivity();
        assertEquals(tv_list_show.class.getName(), tv.getComponent().getClassName());
        // A nowTAB of 0 selects the first tab. The -1 default makes a missing extra fail the
        // check.
        assertEquals(0, tv.getIntExtra("nowTAB", -1));

        // locked: the settings tile asks for the code and refuses a wrong one
        home.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putBoolean("lock", true).putInt("passet", 1234 - 4862).commit();
        // The preferences now hold lock true and passet -3628 (1234 minus 4862). The test expects
        // only the entry 1234 to be taken as the matching code.
        home.findViewById(R.id.Z3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.passget);
        // Setting the text alone runs the check, with no button press, so the dialog validates as
        // the text changes. A wrong entry sets this error and starts nothing.
        code.setText("1111");
        assertEquals("رمز اشتباه", code.getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        code.setText("9446"); // a fixed code is not the user's
        assertNull(shadowOf(home).getNextStartedActivity());
        code.setText("1234");
        // Both earlier polls returned null, so the only queued intent is the one the correct code
        // started.
        assertEquals(Setting.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
