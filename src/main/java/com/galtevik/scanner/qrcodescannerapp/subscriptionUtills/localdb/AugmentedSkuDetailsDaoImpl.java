/*
 * Stores billing SKU details in the AugmentedSkuDetails table and reads them back, built directly
 * on Room's runtime helpers. Writes (insert, update, deleteAll and both insertOrUpdate forms) each
 * run inside a database transaction, so a failure part-way rolls back instead of leaving a
 * half-applied change. getById reads one row synchronously on the caller's thread. The three list
 * queries return LiveData that the invalidation tracker re-runs whenever the table changes,
 * mapping each cursor row into a new AugmentedSkuDetails. The constructor builds the insert
 * adapter and both shared statements, which every method after it relies on.
 */
package com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.android.billingclient.api.SkuDetails;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AugmentedSkuDetailsDaoImpl implements AugmentedSkuDetailsDao {
    /**
     * Single database handle shared by every query, statement and transaction in this class.
     */
    private final RoomDatabase database;
    /**
     * Binds an AugmentedSkuDetails into the INSERT OR REPLACE statement defined in the
     * constructor.
     */
    private final EntityInsertionAdapter<AugmentedSkuDetails> insertionAdapter;
    /**
     * Reusable compiled statement that clears the table. It is acquired before each use and
     * released afterwards.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Reusable compiled statement that sets canPurchase for one sku. It binds canPurchase at index
     * 1 and sku at index 2.
     */
    private final SharedSQLiteStatement updateStatement;

    @Override
    public void deleteAll() {
        // Room's guard against running this blocking call inside a suspending transaction. It
        // throws before any statement is touched.
        this.database.assertNotSuspendingTransaction();
        // Acquiring the shared statement lets repeated calls reuse one compiled DELETE. The
        // release in the finally block hands it back even if execution throws.
        SupportSQLiteStatement acquire = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // Marking the transaction successful before endTransaction is what commits the delete.
            // If executeUpdateDelete throws, this line is skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(acquire);
        }
    }

    @Override
    public LiveData<List<AugmentedSkuDetails>> getAllPurchasedSkuDetails() {
        // The query has zero bind arguments and is acquired once per LiveData, not once per run.
        // It must stay valid for every re-run of the callable, so it is not released in call().
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails", 0);
        // The tracker watches the AugmentedSkuDetails table, and any write to it re-runs call()
        // and pushes the new list to observers. The false flag means the callable is not wrapped
        // in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
            // Releases the query once the observed callable is collected.
            @Override
            protected void finalize() {
                acquire.release();
            }

            @Override
            public List<AugmentedSkuDetails> call() {
                // The false and null arguments ask for no in-memory copy of the cursor and no
                // cancellation signal.
                Cursor cursor = DBUtil.query(AugmentedSkuDetailsDaoImpl.this.database, acquire, false, null);
                List<AugmentedSkuDetails> result;
                try {
                    // Column positions are looked up by name once per run rather than assumed. If
                    // the table lacks a column, getColumnIndexOrThrow throws instead of reading
                    // the wrong field.
                    int canPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase");
                    int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int originalJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
                    int introductoryPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introductoryPrice");
                    int freeTrialPeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeTrialPeriod");
                    int priceCurrencyCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // not null.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // SQLite has no boolean type, so canPurchase is stored as an integer. Any
                        // nonzero value reads as true, for example 1 gives true and 0 gives false.
                        boolean canPurchase = cursor.getInt(canPurchaseIndex) != 0;
                        String sku = cursor.getString(skuIndex);
                        String type = cursor.getString(typeIndex);
                        String price = cursor.getString(priceIndex);
                        String title = cursor.getString(titleIndex);
                        String description = cursor.getString(descriptionIndex);
                        String originalJson = cursor.getString(originalJsonIndex);
                        String introductoryPrice = cursor.getString(introductoryPriceIndex);
                        String freeTrialPeriod = cursor.getString(freeTrialPeriodIndex);
                        String priceCurrencyCode = cursor.getString(priceCurrencyCodeIndex);
                        result.add(new AugmentedSkuDetails(canPurchase, sku, type, price, title, description,
                                originalJson, introductoryPrice, freeTrialPeriod, priceCurrencyCode));
                    }
                } finally {
                    // Closing in finally frees the cursor even when a column getter throws
                    // part-way through the rows.
                    cursor.close();
                }
                return result;
            }
        });
    }

    @Override
    public AugmentedSkuDetails getById(String str) {
        // One placeholder, bound below to the requested sku.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE sku = ?", 1);
        // A null id binds SQL NULL. Because sku = NULL is never true in SQL, a null id matches no
        // row and the method returns null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        AugmentedSkuDetails augmentedSkuDetails = null;
        boolean z = false;
        // Runs on the caller's thread and blocks until the query finishes, unlike the LiveData
        // readers.
        Cursor cursor = DBUtil.query(this.database, acquire, false, null);
        try {
            int canPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase");
            int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int originalJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
            int introductoryPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introductoryPrice");
            int freeTrialPeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeTrialPeriod");
            int priceCurrencyCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
            // Only the first matching row is read. When no row matches, moveToFirst is false and
            // the method returns null.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(canPurchaseIndex) != 0) {
                    z = true;
                }
                // The column order here must match the constructor parameters used by the list
                // readers: canPurchase, sku, type, price, title, description, originalJson,
                // introductoryPrice, freeTrialPeriod, priceCurrencyCode.
                augmentedSkuDetails = new AugmentedSkuDetails(z, cursor.getString(skuIndex), cursor.getString(typeIndex), cursor.getString(priceIndex), cursor.getString(titleIndex), cursor.getString(descriptionIndex), cursor.getString(originalJsonIndex), cursor.getString(introductoryPriceIndex), cursor.getString(freeTrialPeriodIndex), cursor.getString(priceCurrencyCodeIndex));
            }
            return augmentedSkuDetails;
        } finally {
            cursor.close();
            // A one-shot query, so it is released as soon as its cursor is closed, unlike the
            // LiveData queries, which live as long as their callable.
            acquire.release();
        }
    }

    @Override
    public LiveData<List<AugmentedSkuDetails>> getInappSkuDetails() {
        // Filters on the literal type 'inapp', so a row with type 'subs' is left out. The tracker
        // below still watches the whole table, so any change re-runs this filtered query.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
            // Releases the query once the observed callable is collected.
            @Override
            protected void finalize() {
                acquire.release();
            }

            @Override
            public List<AugmentedSkuDetails> call() {
                Cursor cursor = DBUtil.query(AugmentedSkuDetailsDaoImpl.this.database, acquire, false, null);
                List<AugmentedSkuDetails> result;
                try {
                    int canPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase");
                    int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int originalJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
                    int introductoryPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introductoryPrice");
                    int freeTrialPeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeTrialPeriod");
                    int priceCurrencyCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
                    // Same row-mapping loop as getAllPurchasedSkuDetails. Only the WHERE clause of
                    // the acquired query differs.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        boolean canPurchase = cursor.getInt(canPurchaseIndex) != 0;
                        String sku = cursor.getString(skuIndex);
                        String type = cursor.getString(typeIndex);
                        String price = cursor.getString(priceIndex);
                        String title = cursor.getString(titleIndex);
                        String description = cursor.getString(descriptionIndex);
                        String originalJson = cursor.getString(originalJsonIndex);
                        String introductoryPrice = cursor.getString(introductoryPriceIndex);
                        String freeTrialPeriod = cursor.getString(freeTrialPeriodIndex);
                        String priceCurrencyCode = cursor.getString(priceCurrencyCodeIndex);
                        result.add(new AugmentedSkuDetails(canPurchase, sku, type, price, title, description,
                                originalJson, introductoryPrice, freeTrialPeriod, priceCurrencyCode));
                    }
                } finally {
                    cursor.close();
                }
                return result;
            }
        });
    }

    @Override
    public LiveData<List<AugmentedSkuDetails>> getSubscriptionSkuDetails() {
        // Filters on the literal type 'subs', so in-app rows are left out. Like the other readers,
        // this LiveData refreshes on any write to the table.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AugmentedSkuDetails WHERE type = 'subs'", 0);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
            // Releases the query once the observed callable is collected.
            @Override
            protected void finalize() {
                acquire.release();
            }

            @Override
            public List<AugmentedSkuDetails> call() {
                Cursor cursor = DBUtil.query(AugmentedSkuDetailsDaoImpl.this.database, acquire, false, null);
                List<AugmentedSkuDetails> result;
                try {
                    int canPurchaseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "canPurchase");
                    int skuIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sku");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int priceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "price");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int originalJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originalJson");
                    int introductoryPriceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "introductoryPrice");
                    int freeTrialPeriodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "freeTrialPeriod");
                    int priceCurrencyCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priceCurrencyCode");
                    // The list is presized to the number of subscription rows. If there are none,
                    // observers receive an empty list.
                    result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        boolean canPurchase = cursor.getInt(canPurchaseIndex) != 0;
                        String sku = cursor.getString(skuIndex);
                        String type = cursor.getString(typeIndex);
                        String price = cursor.getString(priceIndex);
                        String title = cursor.getString(titleIndex);
                        String description = cursor.getString(descriptionIndex);
                        String originalJson = cursor.getString(originalJsonIndex);
                        String introductoryPrice = cursor.getString(introductoryPriceIndex);
                        String freeTrialPeriod = cursor.getString(freeTrialPeriodIndex);
                        String priceCurrencyCode = cursor.getString(priceCurrencyCodeIndex);
                        result.add(new AugmentedSkuDetails(canPurchase, sku, type, price, title, description,
                                originalJson, introductoryPrice, freeTrialPeriod, priceCurrencyCode));
                    }
                } finally {
                    cursor.close();
                }
                return result;
            }
        });
    }

    @Override
    public void insert(AugmentedSkuDetails augmentedSkuDetails) {
        // The same guard as the other blocking writes. It throws before the transaction opens.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds the entity's fields and runs INSERT OR REPLACE. A row that
            // conflicts on a unique key is replaced rather than causing an error.
            this.insertionAdapter.insert(augmentedSkuDetails);
            // Without this call, endTransaction would roll the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Runs the interface's default implementation inside a transaction.
    @Override
    public SkuDetails insertOrUpdate(SkuDetails skuDetails) {
        this.database.beginTransaction();
        try {
            AugmentedSkuDetailsDao.DefaultImpls.insertOrUpdate(this, skuDetails);
            this.database.setTransactionSuccessful();
            // Returns the same SkuDetails it was given, after the transaction has been marked
            // successful. The finally block still runs endTransaction to commit.
            return skuDetails;
        } finally {
            this.database.endTransaction();
        }
    }

    // Runs the interface's default implementation inside a transaction.
    @Override
    public void insertOrUpdate(String sku, boolean state) {
        this.database.beginTransaction();
        try {
            // Passes sku and state through unchanged. Any reads and writes the default
            // implementation makes share this transaction and commit together.
            AugmentedSkuDetailsDao.DefaultImpls.insertOrUpdate(this, sku, state);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(String str, boolean z) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.updateStatement.acquire();
        // Placeholder 1 is canPurchase, stored as 1 or 0. For example, update("abc", true) binds 1
        // and then "abc", setting canPurchase = 1 on rows whose sku is abc.
        acquire.bindLong(1, z ? 1 : 0);
        if (str == null) {
            // A null sku binds NULL at placeholder 2. That matches no row, so the update changes
            // nothing.
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str);
        }
        this.database.beginTransaction();
        try {
            // The count of changed rows is discarded, so callers cannot tell whether any sku
            // matched.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing after endTransaction returns the compiled UPDATE for the next call,
            // whether the update committed or rolled back.
            this.updateStatement.release(acquire);
        }
    }

    public AugmentedSkuDetailsDaoImpl(RoomDatabase database) {
        this.database = database;
        // All helpers are created against the same database passed in. They exist before any DAO
        // method can run because the fields are final and assigned here.
        this.insertionAdapter = new EntityInsertionAdapter<AugmentedSkuDetails>(database) {
            @Override
            public String createQuery() {
                // The column list order defines the bind indexes 1 to 10 used in bind below.
                // Changing one side without the other writes values into the wrong columns.
                return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`,`introductoryPrice`,`freeTrialPeriod`,`priceCurrencyCode`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AugmentedSkuDetails augmentedSkuDetails) {
                // The boolean is stored as 1 or 0 in column 1, matching the != 0 check used when
                // reading rows back.
                supportSQLiteStatement.bindLong(1, augmentedSkuDetails.getCanPurchase() ? 1 : 0);
                // Each nullable string field is bound as SQL NULL when absent rather than passing
                // null to bindString. This pattern repeats for indexes 2 through 10.
                if (augmentedSkuDetails.getSku() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, augmentedSkuDetails.getSku());
                }
                if (augmentedSkuDetails.getType() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, augmentedSkuDetails.getType());
                }
                if (augmentedSkuDetails.getPrice() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, augmentedSkuDetails.getPrice());
                }
                if (augmentedSkuDetails.getTitle() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, augmentedSkuDetails.getTitle());
                }
                if (augmentedSkuDetails.getDescription() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, augmentedSkuDetails.getDescription());
                }
                if (augmentedSkuDetails.getOriginalJson() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, augmentedSkuDetails.getOriginalJson());
                }
                if (augmentedSkuDetails.getIntroductoryPrice() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, augmentedSkuDetails.getIntroductoryPrice());
                }
                if (augmentedSkuDetails.getFreeTrialPeriod() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, augmentedSkuDetails.getFreeTrialPeriod());
                }
                if (augmentedSkuDetails.getPriceCurrencyCode() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, augmentedSkuDetails.getPriceCurrencyCode());
                }
            }
        };
        // Shared so that every deleteAll call reuses one compiled statement between acquire and
        // release.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM AugmentedSkuDetails";
            }
        };
        this.updateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder order is canPurchase then sku, which update() binds at indexes 1 and
                // 2.
                return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
            }
        };
    }
}
