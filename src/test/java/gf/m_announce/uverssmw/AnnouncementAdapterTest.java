/*
 * Tests AnnouncementAdapter through MainActivity's announcement list under Robolectric. Before
 * each test, a local HTTP server on a free port serves the bytes in photos under /photo/<name>,
 * and Konfig_ServerHost is pointed at it. Each test adds items with matching LoadStates and reads
 * rows after a scroll and a run of the main looper. Downloads end on a worker thread, so tests
 * poll with waitUntilShown until a rebind shows the image or the retry view.
 */
package gf.m_announce.uverssmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gf.m_announce.uverssmw.ClassView.DynamicImageViewRasio_W600_250;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementAdapterTest {
    /**
     * A concurrent map, because the server's handler thread reads it while a test may add entries
     * mid-test, as with missing.png before a retry.
     */
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; it is read back from getAddress for the host
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo/", exchange -> {
            // getPath decodes percent escapes, so a request for "a%20b.png" finds the key "a
            // b.png".
            byte[] body = photos.get(exchange.getRequestURI().getPath().substring("/photo/".length()));
            // An unknown name gets 404 with a length of -1, which means no body. Otherwise the
            // reply is 200 with the exact body length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Written before any test starts the activity, so the adapter sees this host and port.
        Lists.setting("Konfig_ServerHost", "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static File imageFile(String name) {
        // The same gambar folder that MainActivity creates under external storage, with the
        // package name written out.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/gf.m_announce.uverssmw/gambar/" + name);
    }

    /**
     * Items and LoadStates are added in pairs so their indexes line up. A null item is passed
     * through and shows as the progress row.
     */
    private static MainActivity startWith(AnnouncementItem... items) {
        MainActivity activity = Lists.start();
        for (AnnouncementItem item : items) {
            activity.announcementAdapter.items.add(item);
            activity.announcementAdapter.loadStates.add(new LoadState());
        }
        activity.announcementAdapter.notifyDataSetChanged();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        return Lists.row(activity, R.id.main_announcement_rv, position);
    }

    /** Waits, without scrolling, until the row's view shows the child: only a rebind of the row can do that. */
    private static void waitUntilShown(MainActivity activity, int position, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.main_announcement_rv);
        // The check runs on the test thread between looper runs, so a rebind the download posts
        // becomes visible once idle() runs it.
        Lists.waitFor(() -> list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).getVisibility() == View.VISIBLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardsOfTwoItemsAndAProgressRow() throws Exception {
        byte[] png = Lists.png(6, 4);
        AnnouncementItem second = Lists.announcement("Second", "onDisk.png", png.length);
        second.hashtag = "exam";
        second.expireDate = "2026-12-31 23:59:59";
        // The file for the second item is written after this but before any row is bound, because
        // rows bind only when row() runs the layout.
        MainActivity activity = startWith(Lists.announcement("First", "", 0), second, null);
        try (OutputStream out = new FileOutputStream(imageFile("onDisk.png"))) {
            out.write(png);
        }

        View first = row(activity, 0);
        assertEquals("First", text(first, R.id.cvil_title_tv));
        // The HTML description "<b>Rooms</b> &amp; times" shows as "Rooms & times": the tags are
        // dropped and the entity is decoded.
        assertEquals("Rooms & times", text(first, R.id.cvil_deskripsi_tv));
        assertEquals("Campus", text(first, R.id.cvil_kategori_tv));
        // The shown date is the first 10 characters of "2026-12-01 08:00:00" after a "Publish : "
        // label. The blank expireDate gives empty text.
        assertEquals("Publish : 2026-12-01", text(first, R.id.cvil_publish_tv));
        assertEquals("", text(first, R.id.cvil_expire_tv));
        // The six-digit backgroundColor "3366CC" becomes the opaque 0xFF3366CC.
        assertEquals(0xFF3366CC, ((ColorDrawable) first.findViewById(R.id.cvil_detail1_ll).getBackground()).getColor());
        ImageView noImage = first.findViewById(R.id.cvil_icon_div);
        assertEquals(R.drawable.noimage, shadowOf(noImage.getDrawable()).getCreatedFromResId());
        // An empty imageName shows the noimage drawable in a square view.
        assertEquals(noImage.getWidth(), noImage.getHeight());

        View shown = row(activity, 1);
        // The hashtag "exam" is appended with " - ", while the blank hashtag " " of the first row
        // adds nothing.
        assertEquals("Campus - exam", text(shown, R.id.cvil_kategori_tv));
        assertEquals("Expire : 2026-12-31", text(shown, R.id.cvil_expire_tv));
        ImageView image = shown.findViewById(R.id.cvil_icon_div);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A file already on disk with the expected size is shown, and its 6-pixel width proves the
        // bitmap came from that file.
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        assertTrue(row(activity, 2).findViewById(R.id.pi_loading).isShown());
    }

    @Test
    public void theWideCardDownloadsAnImageOfTheExpectedSizeAndShowsIt() throws Exception {
        byte[] png = Lists.png(12, 5);
        photos.put("a b.png", png);
        Lists.setting("Konfig_TipeTampilanListItem", 2);
        MainActivity activity = startWith(Lists.announcement("Fetched", "a b.png", png.length));
        // Binding the row starts the download; the wait then lasts until a rebind makes the image
        // view visible.
        row(activity, 0);
        waitUntilShown(activity, 0, R.id.cvil_icon_div);

        assertEquals(png.length, imageFile("a b.png").length());
        ImageView image = row(activity, 0).findViewById(R.id.cvil_icon_div);
        assertEquals(12, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndShowsRetryWhichDownloadsAgain() throws Exception {
        byte[] png = Lists.png(8, 5);
        photos.put("short.png", png);
        photos.put("../outside.png", png);
        MainActivity activity = startWith(Lists.announcement("Wrong size", "short.png", png.length + 1),
                Lists.announcement("Missing", "missing.png", 10),
                Lists.announcement("Outside", "../outside.png", png.length));
        for (int i = 0; i < 3; i++) {
            int position = i;
            row(activity, position);
            waitUntilShown(activity, position, R.id.cvil_iconretry_iv);
            View failed = row(activity, position);
            assertEquals(View.INVISIBLE, failed.findViewById(R.id.cvil_iconloading_pb).getVisibility());
        }
        assertFalse(imageFile("short.png").exists());
        // No file is left at gambar/../outside.png, the place outside the gambar folder that the
        // name points to.
        assertFalse(imageFile("../outside.png").exists());

        // Ten bytes now match the expected size of 10, so the retry tap on row 1 fetches again and
        // saves the file.
        photos.put("missing.png", new byte[10]);
        row(activity, 1).findViewById(R.id.cvil_iconretry_iv).performClick();
        waitUntilShown(activity, 1, R.id.cvil_icon_div);
        assertEquals(10, imageFile("missing.png").length());
    }

    @Test
    public void offlineFailsUntilATapOnRetryOnceOnline() throws Exception {
        byte[] png = Lists.png(8, 5);
        photos.put("net.png", png);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = startWith(Lists.announcement("Offline", "net.png", png.length));
        row(activity, 0);
        waitUntilShown(activity, 0, R.id.cvil_iconretry_iv);
        assertFalse(imageFile("net.png").exists());

        shadowOf(cm).setActiveNetworkInfo(network);
        row(activity, 0).findViewById(R.id.cvil_iconretry_iv).performClick();
        waitUntilShown(activity, 0, R.id.cvil_icon_div);
        ImageView image = row(activity, 0).findViewById(R.id.cvil_icon_div);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void styleAndDateSettingsPickTheCardAndHideDates() {
        Lists.setting("Konfig_TipeTampilanListItem", 2);
        View wide = row(startWith(Lists.announcement("Wide", "", 0)), 0);
        assertEquals("2026-12-01", text(wide, R.id.cvil_publish_tv));
        ImageView wideImage = wide.findViewById(R.id.cvil_icon_div);
        assertTrue(wideImage instanceof DynamicImageViewRasio_W600_250);
        assertEquals(R.drawable.noimage_600_250, shadowOf(wideImage.getDrawable()).getCreatedFromResId());
        assertEquals(wideImage.getWidth() * 250 / 600, wideImage.getHeight());

        Lists.setting("Konfig_TipeTampilanListItem", 7);
        Lists.setting("Konfig_TampilTanggalPublishExpire", 0);
        View standard = row(startWith(Lists.announcement("Standard", "", 0)), 0);
        assertNotNull(standard.findViewById(R.id.cvil_deskripsi_tv));
        assertEquals(View.INVISIBLE, standard.findViewById(R.id.cvil_publish_tv).getVisibility());
        assertEquals(View.INVISIBLE, standard.findViewById(R.id.cvil_expire_tv).getVisibility());
    }
}
