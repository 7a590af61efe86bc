/*
 * Shows a list of announcements as cards in a RecyclerView and keeps each card's image cached as a
 * file in a folder on external storage. A null entry in items becomes a loading row. Other entries
 * become a standard or wide-image card, chosen by a preference read once in the constructor. When
 * a card's image file is missing, the bind starts an ImageDownloadTask. The task fetches the image
 * from AppConfig.serverHost and calls refreshItem, which rebinds the row. The bind and the task
 * coordinate through the LoadState at the same position: downloading stops a second task from
 * starting, and failed switches the row from spinner to retry icon.
 */
package gf.m_announce.uverssmw;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gf.m_announce.uverssmw.ClassView.DynamicImageViewRasio_W600_250;
import gf.m_announce.uverssmw.ClassView.DynamicImageView_Width;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class AnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Matches loadStates by index: bind and the download task both call loadStates.get(position),
     * so loadStates needs an entry for every position in items.
     */
    protected ArrayList<AnnouncementItem> items;
    protected ArrayList<LoadState> loadStates;
    private Context context;
    /**
     * 1 gives the standard card, 2 the wide-image card, and any other value falls back to the
     * standard card. It is read only in the constructor, so a changed preference applies to a new
     * adapter only.
     */
    private int listStyle = 1;
    /**
     * 1 shows the date fields; any other value hides them with INVISIBLE, which keeps their space
     * in the layout.
     */
    private int showDates = 1;
    private String imageFolder;

    /**
     * The view types from getItemViewType: a null entry in items gets viewTypeProgress, and any
     * other entry gets viewTypeItem.
     */
    private final int viewTypeProgress = 0;
    private final int viewTypeItem = 1;

    /**
     * Holds the views of R.layout.cardview_itemlist, used when listStyle is not 2.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        CardView card;
        LinearLayout detailLayout0;
        LinearLayout detailLayout1;
        TextView title;
        DynamicImageView_Width image;
        RelativeLayout loadingLayout;
        ProgressBar progressBar;
        ImageView retryIcon;
        TextView description;
        TextView category;
        TextView hashtag;
        TextView publishDate;
        TextView expireDate;
        ItemHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cardviewitemlist);
            detailLayout0 = (LinearLayout) view.findViewById(R.id.cvil_detail0_ll);
            detailLayout1 = (LinearLayout) view.findViewById(R.id.cvil_detail1_ll);
            title = (TextView) view.findViewById(R.id.cvil_title_tv);
            image = (DynamicImageView_Width) view.findViewById(R.id.cvil_icon_div);
            loadingLayout = (RelativeLayout) view.findViewById(R.id.cvil_iconloading_ll);
            progressBar = (ProgressBar) view.findViewById(R.id.cvil_iconloading_pb);
            retryIcon = (ImageView) view.findViewById(R.id.cvil_iconretry_iv);
            description = (TextView) view.findViewById(R.id.cvil_deskripsi_tv);
            category = (TextView) view.findViewById(R.id.cvil_kategori_tv);
            hashtag = (TextView) view.findViewById(R.id.cvil_hashtag_tv);
            publishDate = (TextView) view.findViewById(R.id.cvil_publish_tv);
            expireDate = (TextView) view.findViewById(R.id.cvil_expire_tv);
        }
    }

    /**
     * Holds the views of R.layout.cardview_itemlist2, used when listStyle is 2. It has no
     * description, category or expiry fields.
     */
    public class ItemRatioHolder extends RecyclerView.ViewHolder {
        CardView card;
        LinearLayout detailLayout;
        TextView title;
        DynamicImageViewRasio_W600_250 image;
        RelativeLayout loadingLayout;
        ProgressBar progressBar;
        ImageView retryIcon;
        TextView publishDate;
        ItemRatioHolder(View view) {
            super(view);
            card = (CardView) view.findViewById(R.id.cardviewitemlist);
            detailLayout = (LinearLayout) view.findViewById(R.id.cvil_detail0_ll);
            title = (TextView) view.findViewById(R.id.cvil_title_tv);
            image = (DynamicImageViewRasio_W600_250) view.findViewById(R.id.cvil_icon_div);
            loadingLayout = (RelativeLayout) view.findViewById(R.id.cvil_iconloading_ll);
            progressBar = (ProgressBar) view.findViewById(R.id.cvil_iconloading_pb);
            retryIcon = (ImageView) view.findViewById(R.id.cvil_iconretry_iv);
            publishDate = (TextView) view.findViewById(R.id.cvil_publish_tv);

        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.pi_loading);
        }
    }

    AnnouncementAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        loadStates = new ArrayList<>();
        // AppConfig.init() runs first because the next lines read AppConfig.prefs.
        AppConfig.init();
        // Relative to external storage. It must name the same folder that doInBackground writes to,
        // or binds will never find the downloaded files.
        imageFolder = "Android/data/" + context.getPackageName() + "/gambar";
        listStyle = AppConfig.prefs.getInt("Konfig_TipeTampilanListItem", 1);
        showDates = AppConfig.prefs.getInt("Konfig_TampilTanggalPublishExpire", 1);
    }

    /**
     * Downloads one image by file name into the image folder and reports success as a Boolean. The
     * result is true only when the full expected byte count arrived and the rename succeeded.
     */
    protected class ImageDownloadTask extends AsyncTask<Boolean, Void, Boolean> {
        private Context context;
        private final String fileName;
        private final int expectedSize;
        private final int position;

        protected ImageDownloadTask(Context context, String fileName, int expectedSize, int position) {
            this.context = context;
            this.fileName = fileName;
            this.expectedSize = expectedSize;
            this.position = position;
            // Runs on the calling thread when the task is created, so a rebind before the task
            // finishes sees failed false and shows the spinner, not a leftover retry icon.
            loadStates.get(this.position).failed = false;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            long totalSize = 0;
            String fileExtension;

            // Offline or a negative size returns false before any file is touched, so
            // onPostExecute marks the row as failed.
            if (!NetworkUtil.isOnline(context)) return false;
            if (expectedSize < 0) return false;
            File dir = new File(Environment.getExternalStorageDirectory().toString(), "Android/data/" + context.getPackageName() + "/gambar");
            File file = new File(dir, fileName);
            // Rejects a name that resolves outside the folder, such as one containing "../", and
            // returns false.
            if (!isInsideFolder(dir, file)) return false;
            // Any existing file at the target is removed first, so a download that fails leaves no
            // file and the next bind tries again.
            if (file.exists()) {
                file.delete();
            } else {
                String fileString = file.getPath();
                fileExtension = fileString.substring(fileString.lastIndexOf(".") + 1, fileString.length());
                // for a JPG file name, remove an existing .jpeg copy
                if (fileExtension.toUpperCase(Locale.ENGLISH).equals("JPG")) {
                    File fileJPEG = new File(fileString.substring(0, fileString.lastIndexOf(".")) + ".jpeg");
                    if (fileJPEG.exists()) fileJPEG.delete();
                }
            }

            // The image is written under a ".part" name and renamed when complete, so a bind
            // during the download never decodes a partial file.
            File part = new File(dir, fileName + ".part");
            InputStream input = null;
            OutputStream output = null;
            try {
                // Uri.encode percent-encodes the file name, so spaces and other reserved
                // characters in it don't break the URL path.
                URL url = new URL("http://" + AppConfig.serverHost + "/photo/" + Uri.encode(fileName, "UTF-8"));
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(part);
                // totalSize counts every byte written, so the check below can compare it with
                // expectedSize.
                while ((bytesRead = input.read(buffer)) != -1) {
                    totalSize += bytesRead;
                    output.write(buffer, 0, bytesRead);
                }
                // Closing streams
                output.flush();
                output.close();
                input.close();
                // A short or long body is discarded. For example, with an expectedSize of 20480,
                // receiving 20000 bytes deletes the part file and returns false. On a match, the
                // result is whatever renameTo reports.
                if (totalSize == expectedSize && expectedSize >= 0) {
                    return part.renameTo(file);
                } else {
                    if (part.exists()) part.delete();
                    return false;
                }
            } catch (Exception e) {
                // Any network or file error closes the streams and removes the partial file.
                e.printStackTrace();
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                if (part.exists()) part.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // A false result makes the next bind of this row show the retry icon instead of the
            // spinner. A true one clears the flag, so a bind that finds no file downloads again.
            loadStates.get(position).failed = !response;
            // On failure, downloading stays true. The next bind then takes its
            // downloading-and-failed branch, which shows the retry icon and clears the flag.
            if (response) loadStates.get(position).downloading = false;
            // notifyItemChanged makes the RecyclerView rebind this position. That rebind either
            // finds the file, or shows the spinner or retry icon according to the flags just set.
            refreshItem(position);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The only way the download task asks for a rebind of its row.
     */
    private void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * separator is appended to the base so a sibling folder such as ".../gambar2/x" does not pass
     * as a prefix of ".../gambar". The folder itself also fails the check. If canonicalization
     * throws, the file is treated as outside.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts null loading rows as well as announcements.
        return this.items.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Picks the filling by holder type. Anything that is neither kind of card is taken to be a
        // ProgressHolder.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).detailLayout1.setBackgroundColor(Color.parseColor("#FF" + items.get(position).backgroundColor));
            ((ItemHolder) holder).title.setText(items.get(position).title);
            ((ItemHolder) holder).description.setText(Html.fromHtml("<html><body>" + items.get(position).description + "</body></html>").toString());
            ((ItemHolder) holder).category.setText(items.get(position).category + (items.get(position).hashtag.trim().equals("") ? "" : (" - " + items.get(position).hashtag)));
            // A blank date shows empty text. Otherwise only the first ten characters are shown,
            // such as the date part of a "yyyy-MM-dd HH:mm:ss" value, so a non-blank date shorter
            // than ten characters makes substring throw.
            if (showDates == 1) {
                ((ItemHolder) holder).publishDate.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).expireDate.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).publishDate.setText(items.get(position).publishDate.trim().equals("") ? "" : (context.getResources().getString(R.string.txt_publis) +  " : " + items.get(position).publishDate.substring(0, 10)));
                ((ItemHolder) holder).expireDate.setText(items.get(position).expireDate.trim().equals("") ? "" : (context.getResources().getString(R.string.txt_expire) + " : " + items.get(position).expireDate.substring(0, 10)));
            } else {
                ((ItemHolder) holder).publishDate.setVisibility(View.INVISIBLE);
                ((ItemHolder) holder).expireDate.setVisibility(View.INVISIBLE);
            }
            ((ItemHolder) holder).image.setImageResource(android.R.color.transparent);
            ((ItemHolder) holder).image.setVisibility(View.INVISIBLE);
            ((ItemHolder) holder).loadingLayout.setVisibility(View.VISIBLE);

            final String imageName = items.get(position).imageName;
            // Resolved against the same external-storage root and folder that doInBackground
            // writes to.
            File file = new File(Environment.getExternalStorageDirectory(), imageFolder + "/" + imageName);
            // A blank image name shows the placeholder and starts no download.
            if (items.get(position).imageName.trim().equals("")) {
                ((ItemHolder) holder).image.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).loadingLayout.setVisibility(View.INVISIBLE);
                ((ItemHolder) holder).image.setImageResource(R.drawable.noimage);

            } else if (file.exists()) {
                ((ItemHolder) holder).image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                ((ItemHolder) holder).image.setVisibility(View.VISIBLE);
                ((ItemHolder) holder).loadingLayout.setVisibility(View.INVISIBLE);
            } else {
                // A set flag means an earlier bind started a task. On failure this bind clears the
                // flag and shows the retry icon; while the task still runs it shows the spinner.
                if (loadStates.get(position).downloading) {
                    // The download task set failed in onPostExecute. Clearing downloading here
                    // lets the retry click below start a new task.
                    if (loadStates.get(position).failed) {
                        loadStates.get(position).downloading = false;
                        ((ItemHolder) holder).image.setVisibility(View.INVISIBLE);
                        ((ItemHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                        ((ItemHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                        ((ItemHolder) holder).retryIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemHolder) holder).image.setVisibility(View.INVISIBLE);
                        ((ItemHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                        ((ItemHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((ItemHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((ItemHolder) holder).image.setVisibility(View.INVISIBLE);
                    ((ItemHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                    ((ItemHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((ItemHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                    // Set before execute so that a rebind while the task runs takes the spinner
                    // branch instead of starting a second task.
                    loadStates.get(position).downloading = true;
                    (new ImageDownloadTask(context, imageName, items.get(position).imageSize, position)).execute();
                }

                ((ItemHolder) holder).retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!loadStates.get(position).downloading) {
                            ((ItemHolder) holder).image.setVisibility(View.INVISIBLE);
                            ((ItemHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                            ((ItemHolder) holder).progressBar.setVisibility(View.VISIBLE);
                            ((ItemHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                            loadStates.get(position).downloading = true;
                            (new ImageDownloadTask(context, imageName, items.get(position).imageSize, position)).execute();
                        }
                    }
                });
            }
        } else if (holder instanceof ItemRatioHolder) {
            ((ItemRatioHolder) holder).title.setText(items.get(position).title);
            if (showDates == 1) {
                ((ItemRatioHolder) holder).publishDate.setVisibility(View.VISIBLE);
                ((ItemRatioHolder) holder).publishDate.setText(items.get(position).publishDate.trim().equals("") ? "" : items.get(position).publishDate.substring(0, 10));
            } else {
                ((ItemRatioHolder) holder).publishDate.setVisibility(View.INVISIBLE);
            }
            ((ItemRatioHolder) holder).image.setImageResource(android.R.color.transparent);
            ((ItemRatioHolder) holder).image.setVisibility(View.INVISIBLE);
            ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.VISIBLE);

            // Same flow as the standard card, but using ratioImageName, ratioImageSize and the wide
            // placeholder.
            final String imageName = items.get(position).ratioImageName;
            File file = new File(Environment.getExternalStorageDirectory(), imageFolder + "/" + imageName);
            if (items.get(position).ratioImageName.trim().equals("")) {
                ((ItemRatioHolder) holder).image.setVisibility(View.VISIBLE);
                ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.INVISIBLE);
                ((ItemRatioHolder) holder).image.setImageResource(R.drawable.noimage_600_250);

            } else if (file.exists()) {
                ((ItemRatioHolder) holder).image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                ((ItemRatioHolder) holder).image.setVisibility(View.VISIBLE);
                ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.INVISIBLE);
            } else {
                if (loadStates.get(position).downloading) {
                    if (loadStates.get(position).failed) {
                        // Clearing the flag after a failed download lets the retry click start a
                        // new task.
                        loadStates.get(position).downloading = false;
                        ((ItemRatioHolder) holder).image.setVisibility(View.INVISIBLE);
                        ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                        ((ItemRatioHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                        ((ItemRatioHolder) holder).retryIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemRatioHolder) holder).image.setVisibility(View.INVISIBLE);
                        ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                        ((ItemRatioHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((ItemRatioHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((ItemRatioHolder) holder).image.setVisibility(View.INVISIBLE);
                    ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                    ((ItemRatioHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    ((ItemRatioHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                    // Set before the task starts, for the same reason as in the standard card.
                    loadStates.get(position).downloading = true;
                    (new ImageDownloadTask(context, imageName, items.get(position).ratioImageSize, position)).execute();
                }

                ((ItemRatioHolder) holder).retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!loadStates.get(position).downloading){
                            ((ItemRatioHolder) holder).image.setVisibility(View.INVISIBLE);
                            ((ItemRatioHolder) holder).loadingLayout.setVisibility(View.VISIBLE);
                            ((ItemRatioHolder) holder).progressBar.setVisibility(View.VISIBLE);
                            ((ItemRatioHolder) holder).retryIcon.setVisibility(View.INVISIBLE);
                            loadStates.get(position).downloading = true;
                            (new ImageDownloadTask(context, imageName, items.get(position).ratioImageSize, position)).execute();
                        }
                    }
                });
            }
        } else {
            ((ProgressHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in items marks a loading row.
        return items.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == viewTypeItem) {
            // Every item row in one adapter uses the same layout, because listStyle is fixed when
            // the adapter is built.
            if (listStyle == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_itemlist, parent, false);
                vh = new ItemHolder(v);
            } else if (listStyle == 2) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_itemlist2, parent, false);
                vh = new ItemRatioHolder(v);
            }
            else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_itemlist, parent, false);
                vh = new ItemHolder(v);
            }
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            vh = new ProgressHolder(v);
        }
        return vh;
    }
}
