/*
 * Checks that each of the three lists shows a row added to the adapter held in the activity's
 * field, which proves those fields are the adapters attached to the lists.
 */
package gf.m_announce.uverssmw;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachListShowsARowPutIntoTheAdapterThatTheActivityMade() {
        MainActivity activity = Lists.start();
        activity.announcementAdapter.items.add(Lists.announcement("Exam week", "", 0));
        // A LoadState goes in with each item so the two lists stay the same length.
        activity.announcementAdapter.loadStates.add(new LoadState());
        activity.announcementAdapter.notifyDataSetChanged();
        CategoryItem category = new CategoryItem();
        category.title = "Sports";
        category.description = "Matches";
        category.color = "00AA00";
        // An empty iconData still lets the category row bind and show its title.
        category.iconData = "";
        activity.categoryAdapter.items.add(category);
        activity.categoryAdapter.notifyDataSetChanged();
        // Code 1 is the phone label; its value is shown as given.
        activity.contactAdapter.labels.add(1);
        activity.contactAdapter.values.add("021-555");
        activity.contactAdapter.notifyDataSetChanged();

        assertEquals("Exam week", ((TextView) Lists.row(activity, R.id.main_announcement_rv, 0).findViewById(R.id.cvil_title_tv)).getText().toString());
        assertEquals("Sports", ((TextView) Lists.row(activity, R.id.main_category_rv, 0).findViewById(R.id.cvk_nama_tv)).getText().toString());
        assertEquals("021-555", ((TextView) Lists.row(activity, R.id.main_contact_rv, 0).findViewById(R.id.cvh_value_tv)).getText().toString());
    }
}
