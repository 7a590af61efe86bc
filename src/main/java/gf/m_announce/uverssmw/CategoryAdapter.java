/*
 * Shows categories as cards in a RecyclerView, with a colored background, name, description and an
 * icon. Each item's flags choose among three icon kinds: a tinted built-in icon for the "new"
 * entry, a tinted built-in icon for the "select all" entry, or a bitmap decoded from the item's
 * base64 icon data. The "new" entry also gets a count badge. Background style and the two tint
 * colors come from the "Client_Kontro" preferences, read once in the constructor. The constructor
 * flags decide whether detailLayout2 is shown for items with sub-links and for other items.
 */
package gf.m_announce.uverssmw;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gf.m_announce.uverssmw.ClassView.DynamicImageView_Height;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private Context context;
    protected ArrayList<CategoryItem> items;
    /**
     * Scratch value overwritten on each bind of a "new" entry; it carries no state between rows.
     */
    private int badgeCount = 0;
    private int padding = 0;
    /**
     * 0 gives a gradient background, 1 a flat translucent color, and other values leave the
     * background as the holder already had it.
     */
    private int backgroundStyle = 0;

    private boolean showSubLinks = false;
    private boolean showHiddenItems = false;
    private boolean useBitmapIcons = false;

    // color for 'new' and 'all' items icon
    private String colorNew = "FF0000";
    private String colorAll = "0000FF";

    /**
     * Drops everything up to the first comma, so a data-URI header such as
     * "data:image/png;base64," is skipped. With no comma, indexOf gives -1, so the whole string is
     * decoded. decodeStream returns null for bytes it can't decode, leaving the ImageView empty.
     */
    private Bitmap decodeBase64Bitmap(String base64Source) {
        String base64Data = base64Source.substring(base64Source.indexOf(",") + 1);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(base64Data.getBytes(), Base64.DEFAULT));
        return BitmapFactory.decodeStream(byteArrayInputStream);
    }

    /**
     * SRC_ATOP keeps the drawable's shape and alpha and replaces its color. A null drawable is
     * returned unchanged.
     */
    private Drawable tintDrawable(Drawable drawable, String color) {
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF" + color), PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Builds a left-to-right gradient of one RGB color at alphas 0x10, 0x80 and 0xC0; for example
     * "00AA00" yields "#1000AA00", "#8000AA00" and "#C000AA00". A bad color string makes
     * parseColor throw.
     */
    private LayerDrawable makeGradientBackground(String color) {
        GradientDrawable gradientDraw;
        Drawable[] layer = new Drawable[1];

        int[] colors = new int[3];
        colors[0] = Color.parseColor("#10" + color);
        colors[1] = Color.parseColor("#80" + color);
        colors[2] = Color.parseColor("#C0" + color);
        gradientDraw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gradientDraw.setBounds(0, 0, 0, 4);
        layer[0] = gradientDraw;

        return new LayerDrawable(layer);
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout0;
        LinearLayout detailLayout1;
        LinearLayout detailLayout2;
        LinearLayout dividerLayout;
        RelativeLayout iconLayout;
        DynamicImageView_Height iconView;

        TextView nameText;
        TextView descText;
        TextView badgeText;

        CategoryHolder(View itemView){
            super(itemView);
            detailLayout0 = (LinearLayout) itemView.findViewById(R.id.cvk_detail0_ll);
            detailLayout1 = (LinearLayout) itemView.findViewById(R.id.cvk_detail1_ll);
            detailLayout2 = (LinearLayout) itemView.findViewById(R.id.cvk_detail2_ll);
            dividerLayout = (LinearLayout) itemView.findViewById(R.id.cvk_divider_ll);
            iconLayout = (RelativeLayout) itemView.findViewById(R.id.cvk_icon_rl);
            iconView = (DynamicImageView_Height) itemView.findViewById(R.id.cvk_icon_iv);
            nameText = (TextView) itemView.findViewById(R.id.cvk_nama_tv);
            descText = (TextView) itemView.findViewById(R.id.cvk_ket_tv);
            badgeText = (TextView) itemView.findViewById(R.id.cvk_iconbadge_tv);
        }
    }

    CategoryAdapter(Context context, boolean showSubLinks, boolean showHiddenItems, boolean useBitmapIcons) {
        this.context = context;
        items = new ArrayList<>();
        // for icon padding. set 10dp
        padding = (int) (10.0 * DisplayUtil.density);

        this.showSubLinks = showSubLinks;
        this.showHiddenItems = showHiddenItems;
        this.useBitmapIcons = useBitmapIcons;

        // Read once here, so preference changes reach only adapters built later.
        SharedPreferences prefs = this.context.getSharedPreferences("Client_Kontro", Context.MODE_PRIVATE);
        backgroundStyle = prefs.getInt("Konfig_EfekBackGroundKat", 0);
        colorNew = prefs.getString("Konfig_KatTerbaruIconColor", colorNew);
        colorAll = prefs.getString("Konfig_KatSemuaIconColor", colorAll);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kategori, parent, false);
        return new CategoryHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.nameText.setText(items.get(position).title);
        holder.descText.setText(items.get(position).description);
        if (backgroundStyle == 0) holder.detailLayout0.setBackgroundDrawable(makeGradientBackground(items.get(position).color));
        else if (backgroundStyle == 1) holder.detailLayout0.setBackgroundColor(Color.parseColor("#C0" + items.get(position).color));
        // Hidden by default because a recycled holder may still show another row's badge. Only the
        // "new" entry turns it back on.
        holder.badgeText.setVisibility(View.INVISIBLE);

        // In each branch below, visibility, typeface, icon and padding are all set, so a recycled
        // holder keeps nothing from its previous row.
        if(items.get(position).hasSubLinks) {
            // subLinkType is compared with integer resources, so which entry counts as "new" or
            // "select all" is defined in resources, not here.
            if (items.get(position).subLinkType == context.getResources().getInteger(R.integer.value_terbaru)) {
                badgeCount = items.get(position).newCount;
                if (badgeCount > 0) {
                    holder.badgeText.setVisibility(View.VISIBLE);
                    // The count is capped for display; for example, 150 shows as "99+".
                    holder.badgeText.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
                } else {
                    holder.badgeText.setVisibility(View.INVISIBLE);
                }
                holder.detailLayout2.setVisibility(View.GONE);
                holder.nameText.setTypeface(null, Typeface.BOLD);
                holder.iconView.setImageDrawable(tintDrawable(context.getResources().getDrawable(R.drawable.ic_menu_new4_red), colorNew));
                // Built-in icons get the 10dp padding. Decoded bitmaps get none, so they fill the
                // icon area.
                holder.iconView.setPadding(padding, padding, padding, padding);
            } else if (items.get(position).subLinkType == context.getResources().getInteger(R.integer.value_pilihsemua)) {
                holder.detailLayout2.setVisibility(View.GONE);
                holder.nameText.setTypeface(null, Typeface.BOLD);
                holder.iconView.setImageDrawable(tintDrawable(context.getResources().getDrawable(R.drawable.ic_menu_selectall_blue), colorAll));
                holder.iconView.setPadding(padding, padding, padding, padding);
            } else {
                // An ordinary item with sub-links shows detailLayout2 only when the adapter was
                // built with showSubLinks.
                holder.detailLayout2.setVisibility(showSubLinks ? View.VISIBLE : View.GONE);
                holder.nameText.setTypeface(null, Typeface.NORMAL);
                holder.iconView.setImageBitmap(decodeBase64Bitmap(items.get(position).iconData));
                holder.iconView.setPadding(0, 0, 0, 0);
            }
        } else {
            if (items.get(position).type == context.getResources().getInteger(R.integer.value_pilihsemua)){
                holder.detailLayout2.setVisibility(View.GONE);
                holder.nameText.setTypeface(null, Typeface.BOLD);
                // For a "select all" item without sub-links, useBitmapIcons chooses between its
                // own decoded icon and the tinted built-in one.
                if (useBitmapIcons) {
                    holder.iconView.setImageBitmap(decodeBase64Bitmap(items.get(position).iconData));
                    holder.iconView.setPadding(0, 0, 0, 0);
                } else {
                    holder.iconView.setImageDrawable(tintDrawable(context.getResources().getDrawable(R.drawable.ic_menu_selectall_blue), colorAll));
                    holder.iconView.setPadding(padding, padding, padding, padding);
                }
            } else {
                // if showing hidden items, set visible
                holder.detailLayout2.setVisibility(showHiddenItems ? View.VISIBLE : View.GONE);
                holder.nameText.setTypeface(null, Typeface.NORMAL);
                holder.iconView.setImageBitmap(decodeBase64Bitmap(items.get(position).iconData));
                holder.iconView.setPadding(0, 0, 0, 0);
            }
        }
    }

}
