/*
 * Helpers shared by the tests: write a preference, start the activity, get a laid-out row, poll
 * for asynchronous work, make a PNG and make a sample announcement.
 */
package gf.m_announce.uverssmw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts MainActivity and reads the rows of its lists as they are laid out. */
final class Lists {
    /** Puts a setting into the app's "Client_Kontro" preferences. */
    static void setting(String key, Object value) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("Client_Kontro", Context.MODE_PRIVATE).edit();
        // Any value that is not a String is cast to Integer, so only String and Integer settings
        // are accepted; other types throw ClassCastException.
        if (value instanceof String) editor.putString(key, (String) value); else editor.putInt(key, (Integer) value);
        // commit writes synchronously, so the value is in place before the next activity start
        // reads it.
        editor.commit();
    }

    static MainActivity start() {
        // setup runs create, start and resume and makes the activity visible, so the lists are
        // attached and laid out.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Scrolls the list to the row, runs the main looper and returns the row's view. */
    static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        // Scrolling only requests a layout; idling the looper runs it, so the holder for the
        // position exists afterward.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until done holds: an image download ends on a worker thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 tries about 10 ms apart, roughly 10 s, before the timeout error.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The fill gives the PNG known content; for PNG the quality argument of compress has no
        // effect.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static AnnouncementItem announcement(String title, String imageName, int imageSize) {
        AnnouncementItem item = new AnnouncementItem();
        item.backgroundColor = "3366CC";
        item.title = title;
        item.description = "<b>Rooms</b> &amp; times";
        item.category = "Campus";
        // A blank hashtag, which the tests expect to be left out of the category text.
        item.hashtag = " ";
        item.publishDate = "2026-12-01 08:00:00";
        item.expireDate = "";
        item.imageName = imageName;
        item.imageSize = imageSize;
        // The ratio image reuses the same name and size, so both image fields agree whichever one
        // the row uses.
        item.ratioImageName = imageName;
        item.ratioImageSize = imageSize;
        return item;
    }
}
