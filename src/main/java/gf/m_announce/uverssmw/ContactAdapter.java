/*
 * Shows a contact list in a RecyclerView. labels holds a numeric kind for each row, and values
 * holds the text at the same index. Binding maps kinds 1 to 5 to a fixed icon, shows the value,
 * and draws a divider above every row except the first.
 */
package gf.m_announce.uverssmw;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gf.m_announce.uverssmw.ClassView.DynamicImageView_Height;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {
    private Context context;
    protected ArrayList<Integer> labels;
    protected ArrayList<String> values;
    /**
     * Kept between binds, so a label outside 1 to 5 reuses the icon from the previous bind, or
     * null before any icon was chosen.
     */
    private Drawable icon;

    ContactAdapter(Context context) {
        this.context = context;
        labels = new ArrayList<>();
        values = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The row count comes from labels, so values must have at least as many entries or the
        // bind's values.get throws.
        return labels.size();
    }

    public class ContactHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        LinearLayout dividerLayout;
        DynamicImageView_Height iconView;
        TextView valueText;

        ContactHolder(View itemView){
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.cvh_detail0_ll);
            dividerLayout = (LinearLayout) itemView.findViewById(R.id.cvh_divider_ll);
            iconView = (DynamicImageView_Height) itemView.findViewById(R.id.cvh_icon_iv);
            valueText = (TextView) itemView.findViewById(R.id.cvh_value_tv);
        }
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_hubungi, parent, false);
        return new ContactHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        // The chain below compares each label with 1 to 5, and each kind selects one icon
        // drawable.
        if (labels.get(position) == 1) icon = context.getResources().getDrawable(R.drawable.ic_menu_phone_bluegrey);
        else if (labels.get(position) == 2) icon = context.getResources().getDrawable(R.drawable.ic_menu_mobilephone_bluegrey);
        else if (labels.get(position) == 3) icon = context.getResources().getDrawable(R.drawable.ic_menu_email2_bluegrey);
        else if (labels.get(position) == 4) icon = context.getResources().getDrawable(R.drawable.ic_whatsapp128px);
        else if (labels.get(position) == 5) icon = context.getResources().getDrawable(R.drawable.ic_bbm);
        // The first row has no divider above it, and every later row does.
        holder.dividerLayout.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        holder.valueText.setText(values.get(position));
        holder.iconView.setImageDrawable(icon);
    }
}
