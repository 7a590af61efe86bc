/*
 * Starts the activity the same way the tests do and prints, for each list, the adapter's class
 * name and its row count. The counts are 0 because every list starts empty.
 */
package gf.m_announce.uverssmw;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: starts MainActivity through its lifecycle under
 * Robolectric and prints each list's adapter and row count. Run with -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[] {R.id.main_announcement_rv, R.id.main_category_rv, R.id.main_contact_rv}) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
            // getResourceEntryName turns the id into its name in the resources, such as
            // main_announcement_rv.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + adapter.getClass().getSimpleName() + ", " + adapter.getItemCount() + " rows");
        }
    }
}
