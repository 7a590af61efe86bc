/*
 * Codes 1 to 5 map to the phone, mobile, email, WhatsApp and BBM icons. labels and values are
 * parallel lists, so the code and the value at one index form one row. Only row 0 hides its
 * divider.
 */
package gf.m_announce.uverssmw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {
    @Test
    public void eachRowShowsTheIconOfItsCodeItsValueAndADividerBelowTheFirst() {
        MainActivity activity = Lists.start();
        int[] codes = {1, 2, 3, 4, 5};
        int[] icons = {R.drawable.ic_menu_phone_bluegrey, R.drawable.ic_menu_mobilephone_bluegrey,
                R.drawable.ic_menu_email2_bluegrey, R.drawable.ic_whatsapp128px, R.drawable.ic_bbm};
        for (int code : codes) {
            // labels and values are added in lockstep so each code stays paired with its value.
            activity.contactAdapter.labels.add(code);
            activity.contactAdapter.values.add("value " + code);
        }
        activity.contactAdapter.notifyDataSetChanged();

        for (int i = 0; i < codes.length; i++) {
            View row = Lists.row(activity, R.id.main_contact_rv, i);
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.cvh_icon_iv)).getDrawable()).getCreatedFromResId());
            assertEquals("value " + codes[i], ((TextView) row.findViewById(R.id.cvh_value_tv)).getText().toString());
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.cvh_divider_ll).getVisibility());
        }
    }
}
