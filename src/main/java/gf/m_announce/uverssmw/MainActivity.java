/*
 * Builds the single screen in two steps. First it sets the static state the list adapters read:
 * AppConfig.context, DisplayUtil.density and the image folder. Then it inflates the layout and
 * attaches the three adapters, each to its RecyclerView with a vertical LinearLayoutManager. The
 * adapters are kept in fields so that other code, the tests among it, can add rows and notify
 * them.
 */
package gf.m_announce.uverssmw;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;

/** The launcher: one screen with the announcement, category and contact lists, which start empty. */
public class MainActivity extends Activity {
    AnnouncementAdapter announcementAdapter;
    CategoryAdapter categoryAdapter;
    ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What the adapters read: AppConfig's context, the screen density and the image folder.
        AppConfig.context = getApplicationContext();
        DisplayUtil.density = getResources().getDisplayMetrics().density;
        // mkdirs returns false rather than throwing when the folder already exists, and the result
        // is ignored, so later starts go on as normal.
        new File(Environment.getExternalStorageDirectory(), "Android/data/" + getPackageName() + "/gambar").mkdirs();

        setContentView(R.layout.activity_main);
        announcementAdapter = new AnnouncementAdapter(this);
        // The tests show that with all three flags false, detail rows stay hidden and select-all
        // rows use the tinted built-in icon.
        categoryAdapter = new CategoryAdapter(this, false, false, false);
        contactAdapter = new ContactAdapter(this);
        showList(R.id.main_announcement_rv, announcementAdapter);
        showList(R.id.main_category_rv, categoryAdapter);
        showList(R.id.main_contact_rv, contactAdapter);
    }

    private void showList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        // A RecyclerView lays out no rows until a layout manager is set.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
