package gf.m_announce.uverssmw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachListShowsARowPutIntoTheAdapterThatTheActivityMade() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AnnouncementItem item = new AnnouncementItem();
        item.backgroundColor = "3366CC";
        item.title = "Exam week";
        item.description = "<b>Rooms</b> posted";
        item.category = "Campus";
        item.hashtag = "";
        item.publishDate = "";
        item.expireDate = "";
        item.imageName = "";
        item.ratioImageName = "";
        activity.announcementAdapter.items.add(item);
        activity.announcementAdapter.loadStates.add(new LoadState());
        activity.announcementAdapter.notifyDataSetChanged();
        CategoryItem category = new CategoryItem();
        category.title = "Sports";
        category.description = "Matches";
        category.color = "00AA00";
        category.iconData = "";
        activity.categoryAdapter.items.add(category);
        activity.categoryAdapter.notifyDataSetChanged();
        activity.contactAdapter.labels.add(1);
        activity.contactAdapter.values.add("021-555");
        activity.contactAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView announcements = activity.findViewById(R.id.main_announcement_rv);
        RecyclerView categories = activity.findViewById(R.id.main_category_rv);
        RecyclerView contacts = activity.findViewById(R.id.main_contact_rv);
        System.out.println(announcements.getChildCount() + " " + categories.getChildCount() + " " + contacts.getChildCount());
        assertEquals("Exam week", ((TextView) announcements.getChildAt(0).findViewById(R.id.cvil_title_tv)).getText().toString());
        assertEquals("Sports", ((TextView) categories.getChildAt(0).findViewById(R.id.cvk_nama_tv)).getText().toString());
        assertEquals("021-555", ((TextView) contacts.getChildAt(0).findViewById(R.id.cvh_value_tv)).getText().toString());
    }
}
