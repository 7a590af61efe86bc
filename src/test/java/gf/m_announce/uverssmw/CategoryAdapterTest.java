/*
 * Tests how CategoryAdapter binds rows. Some tests go through MainActivity's list. Others call
 * onCreateViewHolder and onBindViewHolder directly, which lets one holder be rebound to different
 * rows to check state left from an earlier bind. Each item from category() has the colour 00AA00
 * and a 4x3 PNG icon given as a data: URI, so a shown bitmap icon can be recognised by its width.
 */
package gf.m_announce.uverssmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {
    /**
     * The subLinkType of 1 used by the "new" rows: with it the tests expect a bold name, a count
     * badge and the red new icon.
     */
    private static final int NEWEST = 1;
    /**
     * Used as type or as subLinkType for select-all rows; the tests expect a bold name and, with
     * the flags off, the blue select-all icon.
     */
    private static final int SELECT_ALL = 2;

    private static CategoryItem category(String title, boolean hasSubLinks, int subLinkType, int type, int newCount) {
        CategoryItem item = new CategoryItem();
        item.title = title;
        item.description = title + " news";
        item.color = "00AA00";
        // The data: head is included to check that the icon still decodes with it.
        item.iconData = "data:image/png;base64," + Base64.encodeToString(Lists.png(4, 3), Base64.NO_WRAP);
        item.hasSubLinks = hasSubLinks;
        item.subLinkType = subLinkType;
        item.type = type;
        item.newCount = newCount;
        return item;
    }

    /** Binds the row at position into a holder of the adapter's own, inside MainActivity's category list. */
    private static CategoryAdapter.CategoryHolder bind(MainActivity activity, CategoryAdapter adapter, CategoryAdapter.CategoryHolder holder, int position) {
        // A new holder is made only when none is passed, so passing one in rebinds it the way a
        // recycled row would be.
        if (holder == null) holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.main_category_rv), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static boolean bold(TextView text) {
        // getTypeface may be null for the default face, which counts as not bold.
        return text.getTypeface() != null && text.getTypeface().getStyle() == Typeface.BOLD;
    }

    private static void assertTinted(ImageView icon, int drawable, int color, int padding) {
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // PorterDuffColorFilter equality compares both the colour and the mode, so the tint must
        // be exactly SRC_ATOP with that colour.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), icon.getDrawable().getColorFilter());
        // Padding is in pixels, so the expected value depends on the density qualifier the test
        // runs with.
        assertEquals(padding, icon.getPaddingLeft());
    }

    private static void assertBitmapIcon(ImageView icon) {
        assertEquals(4, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(0, icon.getPaddingLeft());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showsAPlainRowAndANewestRowThroughMainActivity() {
        MainActivity activity = Lists.start();
        activity.categoryAdapter.items.add(category("Sports", false, 0, 0, 0));
        activity.categoryAdapter.items.add(category("Newest", true, NEWEST, 0, 5));
        activity.categoryAdapter.notifyDataSetChanged();

        View plain = Lists.row(activity, R.id.main_category_rv, 0);
        assertEquals("Sports", ((TextView) plain.findViewById(R.id.cvk_nama_tv)).getText().toString());
        assertEquals("Sports news", ((TextView) plain.findViewById(R.id.cvk_ket_tv)).getText().toString());
        assertFalse(bold((TextView) plain.findViewById(R.id.cvk_nama_tv)));
        assertEquals(View.GONE, plain.findViewById(R.id.cvk_detail2_ll).getVisibility());
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.cvk_iconbadge_tv).getVisibility());
        assertBitmapIcon((ImageView) plain.findViewById(R.id.cvk_icon_iv));
        // With the default background setting, the row background is a LayerDrawable.
        assertTrue(plain.findViewById(R.id.cvk_detail0_ll).getBackground() instanceof LayerDrawable);

        View newest = Lists.row(activity, R.id.main_category_rv, 1);
        assertTrue(bold((TextView) newest.findViewById(R.id.cvk_nama_tv)));
        assertEquals("5", ((TextView) newest.findViewById(R.id.cvk_iconbadge_tv)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.cvk_iconbadge_tv).getVisibility());
        // The "new" icon is tinted pure red and padded by 20 px at xhdpi.
        assertTinted((ImageView) newest.findViewById(R.id.cvk_icon_iv), R.drawable.ic_menu_new4_red, 0xFFFF0000, 20);
    }

    @Test
    public void theBadgeIsCappedHiddenAtZeroAndNeverKeptByARecycledRow() {
        MainActivity activity = Lists.start();
        CategoryAdapter adapter = activity.categoryAdapter;
        adapter.items.add(category("Many", true, NEWEST, 0, 150));
        adapter.items.add(category("None", true, NEWEST, 0, 0));
        adapter.items.add(category("Plain", false, 0, 0, 0));

        CategoryAdapter.CategoryHolder holder = bind(activity, adapter, null, 0);
        assertEquals("99+", holder.badgeText.getText().toString());
        assertEquals(View.VISIBLE, holder.badgeText.getVisibility());
        bind(activity, adapter, holder, 1);
        assertEquals(View.INVISIBLE, holder.badgeText.getVisibility());
        bind(activity, adapter, holder, 0);
        bind(activity, adapter, holder, 2);
        assertEquals(View.INVISIBLE, holder.badgeText.getVisibility());
    }

    @Test
    public void theBackgroundSettingGivesAFlatColourOrNone() {
        Lists.setting("Konfig_EfekBackGroundKat", 1);
        MainActivity activity = Lists.start();
        activity.categoryAdapter.items.add(category("Flat", false, 0, 0, 0));
        CategoryAdapter.CategoryHolder flat = bind(activity, activity.categoryAdapter, null, 0);
        // Setting 1 gives a flat colour: "00AA00" at an alpha of 0xC0, which is 0xC000AA00.
        assertEquals(0xC000AA00, ((ColorDrawable) flat.detailLayout0.getBackground()).getColor());

        Lists.setting("Konfig_EfekBackGroundKat", 2);
        // A new adapter is built after the setting changes to 2; its rows get no background at
        // all.
        CategoryAdapter none = new CategoryAdapter(activity, false, false, false);
        none.items.add(category("None", false, 0, 0, 0));
        assertNull(bind(activity, none, null, 0).detailLayout0.getBackground());
    }

    @Test
    public void theFlagsShowDetailsAndPickTheSelectAllIcon() {
        Lists.setting("Konfig_KatSemuaIconColor", "123456");
        MainActivity activity = Lists.start();
        CategoryAdapter all = new CategoryAdapter(activity, true, true, true);
        CategoryAdapter none = new CategoryAdapter(activity, false, false, false);
        for (CategoryAdapter adapter : new CategoryAdapter[] {all, none}) {
            adapter.items.add(category("Sub link", true, 9, 0, 0));
            adapter.items.add(category("Hidden", false, 0, 0, 0));
            adapter.items.add(category("Select all", false, 0, SELECT_ALL, 0));
            adapter.items.add(category("Sub select all", true, SELECT_ALL, 0, 0));
        }

        // subLinkType 9 is neither new nor select-all, so the name stays plain and the bitmap icon
        // is kept.
        CategoryAdapter.CategoryHolder subLink = bind(activity, all, null, 0);
        assertEquals(View.VISIBLE, subLink.detailLayout2.getVisibility());
        assertFalse(bold(subLink.nameText));
        assertBitmapIcon(subLink.iconView);
        assertEquals(View.GONE, bind(activity, none, null, 0).detailLayout2.getVisibility());
        assertEquals(View.VISIBLE, bind(activity, all, null, 1).detailLayout2.getVisibility());

        CategoryAdapter.CategoryHolder bitmapSelectAll = bind(activity, all, null, 2);
        assertTrue(bold(bitmapSelectAll.nameText));
        assertEquals(View.GONE, bitmapSelectAll.detailLayout2.getVisibility());
        assertBitmapIcon(bitmapSelectAll.iconView);
        assertTinted(bind(activity, none, null, 2).iconView, R.drawable.ic_menu_selectall_blue, 0xFF123456, 10);

        CategoryAdapter.CategoryHolder subSelectAll = bind(activity, none, null, 3);
        assertTrue(bold(subSelectAll.nameText));
        assertTinted(subSelectAll.iconView, R.drawable.ic_menu_selectall_blue, 0xFF123456, 10);
    }
}
