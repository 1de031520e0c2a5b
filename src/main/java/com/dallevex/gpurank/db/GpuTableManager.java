/*
 * Keeps the card table behind one shared instance that owns a single DatabaseHelper, and init must
 * run before getInstance returns anything but null. Reads go through the helper's card DAO with
 * query builders, ordered by rank where a full or favorite list is wanted, and writes add, update
 * or clear rows keyed by card name. Except for removeAllGpus, the query and write methods catch
 * their own database errors, print them and return a fallback of zero, an empty list, false or
 * null. The list refresh first saves the favorites, then replaces the whole table, then puts those
 * favorites back in one batch.
 */
package com.dallevex.gpurank.db;

import android.content.Context;
import android.util.Log;

import com.dallevex.gpurank.entities.GraphicCard;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GpuTableManager {

    /**
     * Stays null until init runs, so any call to getInstance before init gets null.
     */
    private static GpuTableManager instance;
    private DatabaseHelper helper;
    final private String TAG = "GpuTableManager";

    private GpuTableManager(Context ctx) {
        helper = new DatabaseHelper(ctx);
    }

    /**
     * Only the first call creates the instance; later calls, even with another Context, leave the
     * existing helper in place.
     */
    public static void init(Context ctx) {
        if (instance == null) {
            instance = new GpuTableManager(ctx);
        }
    }

    public static GpuTableManager getInstance() {
        return instance;
    }

    private DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * Returns 0 both for an empty table and when the count query fails.
     */
    public long count(){
        long count = 0;

        try {
            count = getHelper().getGpuDao().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    public List<GraphicCard> getAllGpus() {
        List<GraphicCard> gpus = new ArrayList<>();

        try {
            // Sorts ascending by rank, so rank 1 comes first; on failure the empty list made above
            // is returned.
            gpus = getHelper().getGpuDao().queryBuilder().orderBy(GraphicCard.RANK_FIELD, true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gpus;
    }

    /**
     * Inserts every card through addGpu inside one DAO batch and returns whether the batch as a
     * whole ran.
     */
    public boolean addGpuList(final List<GraphicCard> gpuList) {
        boolean success;

        try {
            // addGpu catches its own errors, so a card it skips or fails to insert does not stop
            // the loop or make this method return false.
            getHelper().getGpuDao().callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (GraphicCard gpu : gpuList) {
                        addGpu(gpu);
                    }

                    return null;
                }
            });

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    public List<GraphicCard> searchLikeName(String partialName, boolean searchingOnlyFavorites) {
        List<GraphicCard> gpus = new ArrayList<>();

        try {
            if (!searchingOnlyFavorites) {
                // Wraps the text in % on both sides so it matches anywhere in the name, e.g.
                // "1080" finds "GTX 1080 Ti"; unlike getAllGpus, no rank order is applied.
                gpus = getHelper().getGpuDao().queryBuilder().where().like(GraphicCard.NAME_FIELD, "%" + partialName + "%").query();
            } else {
                // Same substring match, limited to rows whose favorite flag is true.
                gpus = getHelper().getGpuDao().queryBuilder().where().eq(GraphicCard.FAVORITE_FIELD, true).and().like(GraphicCard.NAME_FIELD, "%" + partialName + "%").query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return gpus;
    }

    public List<GraphicCard> getFavoriteGpus() {
        List<GraphicCard> gpus = new ArrayList<>();

        try {
            gpus = getHelper().getGpuDao().queryBuilder().orderBy(GraphicCard.RANK_FIELD, true).where().eq(GraphicCard.FAVORITE_FIELD, true).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gpus;
    }

    /**
     * Despite the name, writes the favorite flag along with detail, class, core, memory, link and
     * percentage; only rank and the name key are left as stored.
     */
    public int updateAllButFavorite(GraphicCard graphicCard) {
        int rowsModified = 0;

        UpdateBuilder<GraphicCard, Integer> updateBuilder = getHelper().getGpuDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(GraphicCard.FAVORITE_FIELD, graphicCard.isFavorite);
            updateBuilder.updateColumnValue(GraphicCard.DETAIL_FIELD, graphicCard.detail);
            updateBuilder.updateColumnValue(GraphicCard.CLASS_NAME_FIELD, graphicCard.className);
            updateBuilder.updateColumnValue(GraphicCard.CORE_FIELD, graphicCard.core);
            updateBuilder.updateColumnValue(GraphicCard.MEMORY_FIELD, graphicCard.memory);
            updateBuilder.updateColumnValue(GraphicCard.LINK_FIELD, graphicCard.link);
            updateBuilder.updateColumnValue(GraphicCard.PERCENTAGE_FIELD, graphicCard.percentage);

            // The name is the key, so this matches at most one row; the result is 1 on a match and
            // 0 when no row has that name or the update fails.
            updateBuilder.where().eq(GraphicCard.NAME_FIELD, graphicCard.name);

            rowsModified = updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rowsModified;
    }

    public boolean updateAllButFavoriteList(final List<GraphicCard> gpuList) {
        boolean success;

        // Must be read before the table is cleared, because removeAllGpus deletes the favorite
        // flags with the rows.
        final List<GraphicCard> favoritesGpus = getFavoriteGpus();

        // The results of the clear and of the insert are not checked; the returned flag reflects
        // only the favorite batch below.
        removeAllGpus();
        addGpuList(gpuList);

        try {
            getHelper().getGpuDao().callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                   // A favorite still in the new list gets the flag back on its fresh row, which
                   // keeps the new values and rank. A favorite dropped from the list is inserted
                   // again as saved.
                   for (GraphicCard favGpu : favoritesGpus) {
                       if (existsByName(favGpu.name)){
                           GraphicCard freshGpu = getGpu(favGpu.name);
                           freshGpu.isFavorite = true;
                           updateAllButFavorite(freshGpu);
                       } else {
                           addGpu(favGpu);
                       }
                    }
                    return null;
                }
            });

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Counts rows with the given name; a failed count stays 0 and reads as not found.
     */
    public boolean existsByName(String gpuName) {
        boolean exists = false;

        long countOccurs = 0;

        try {
            countOccurs = getHelper().getGpuDao().queryBuilder().where().eq(GraphicCard.NAME_FIELD, gpuName).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(countOccurs > 0){
            exists = true;
        }

        return exists;
    }

    public boolean addGpu(GraphicCard gc) {
        boolean success = false;

        try {
            // A card whose name is the empty string is logged and skipped, and false is returned.
            if ("".equals(gc.name)){
                log("No name, ignoring on insert");
            } else {
                // The name is the id column, so an insert the database rejects, such as a name
                // already stored, is caught below and returns false.
                getHelper().getGpuDao().create(gc);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * ORMLite decides from the id column, the name, whether to insert a new row or overwrite the
     * stored one.
     */
    public boolean createOrUpdateGpu(GraphicCard gc){
        boolean success;

        try {
            getHelper().getGpuDao().createOrUpdate(gc);
            success = true;
        } catch (SQLException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public int removeAllGpus(){
        int rowsModified ;
        rowsModified = helper.clearTable(GraphicCard.class);
        return rowsModified;
    }

    public GraphicCard getGpu(String gpuName) {
        GraphicCard gpu;
        try {
            // Returns the row with this name, or null when none exists or the query fails, so
            // callers must check for null.
            gpu = getHelper().getGpuDao().queryBuilder().where().eq(GraphicCard.NAME_FIELD, gpuName).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            gpu = null;
        }
        return gpu;
    }


    public void log(String message){
        Log.d(TAG, message);
    }
}
