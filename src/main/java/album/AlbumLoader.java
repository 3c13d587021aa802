package album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fentalor.stock.R;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.album.data.AlbumFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Reads the device's images from the media store into folders for the album picker (AlbumActivity):
 * first the folder of all images, then one per album (bucket), newest first. A filter (size in bytes,
 * MIME type, or null for none) drops the files it refuses when filterVisibility is set; without it they
 * stay listed. The duration filter is for videos: images have none.
 */
public class AlbumLoader {

    private final Context context;
    private final Predicate<Long> sizeFilter;
    private final Predicate<String> mimeFilter;
    private final boolean filterVisibility;

    public AlbumLoader(Context context, Predicate<Long> sizeFilter, Predicate<String> mimeFilter,
                       Predicate<Long> durationFilter, boolean filterVisibility) {
        this.context = context;
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.filterVisibility = filterVisibility;
    }

    public Callable<ArrayList<AlbumFolder>> load() {
        return this::readFolders;
    }

    private ArrayList<AlbumFolder> readFolders() {
        AlbumFolder all = new AlbumFolder();
        all.setName(context.getString(R.string.common_all_photo));
        LinkedHashMap<String, AlbumFolder> buckets = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                boolean refused = (sizeFilter != null && !sizeFilter.test(cursor.getLong(3)))
                        || (mimeFilter != null && !mimeFilter.test(cursor.getString(2)));
                if (refused && filterVisibility) continue;
                AlbumFile file = new AlbumFile();
                file.setPath(cursor.getString(0));
                all.addAlbumFile(file);
                AlbumFolder bucket = buckets.get(cursor.getString(1));
                if (bucket == null) {
                    bucket = new AlbumFolder();
                    bucket.setName(cursor.getString(1));
                    buckets.put(cursor.getString(1), bucket);
                }
                bucket.addAlbumFile(file);
            }
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        if (!all.getAlbumFiles().isEmpty()) {
            folders.add(all);
            folders.addAll(buckets.values());
        }
        return folders;
    }
}
