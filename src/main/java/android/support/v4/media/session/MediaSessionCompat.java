/*
 * Holds compat session helpers: one prepares a bundle's class loader, and QueueItem wraps platform
 * queue objects.
 */
package android.support.v4.media.session;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MediaSessionCompat {
    // Lets extras unparcel this library's classes.
    public static void a(Bundle extras) {
        // A null bundle is left alone.
        if (extras != null) {
            extras.setClassLoader(MediaSessionCompat.class.getClassLoader());
        }
    }

    public static final class QueueItem {
        final Object a;

        private QueueItem(Object item) {
            this.a = item;
        }

        /**
         * Keeps order and size: a null list gives null, an empty list gives an empty list, and
         * each element, null included, gets its own QueueItem.
         */
        public static List<QueueItem> b(List<?> list) {
            if (list == null) {
                return null;
            }
            List<QueueItem> items = new ArrayList<>();
            for (Object item : list) {
                items.add(new QueueItem(item));
            }
            return items;
        }
    }
}
