/*
 * Implements the abstract database for Room. Room calls createOpenHelper and
 * createInvalidationTracker while it builds the database. On first open, the delegate below either
 * creates both tables for a new file or, for an older file, lets the migrations run and then
 * checks the result against the expected column sets. onOpen stores the live connection in the
 * base class before anything else uses it. The DAO getters lazily create one DAO each, and every
 * DAO is given this object.
 */
package com.galtevik.scanner.qrcodescannerapp.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galtevik.scanner.qrcodescannerapp.database.daos.QrCodeFileDao;
import com.galtevik.scanner.qrcodescannerapp.database.daos.QrCodeFileDao_Impl;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetailsDao;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetailsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MyAppDataBase_Impl extends MyAppDataBase {
    /**
     * Each DAO field is written at most once, under the lock in its getter. The field is volatile
     * so that a thread reading it without the lock sees a fully built DAO.
     */
    private volatile QrCodeFileDao _qrCodeFileDao;

    private volatile AugmentedSkuDetailsDao _skuDetailsDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 5 is the target schema version. The hash strings passed at the end are what Room
        // compares with the row in room_master_table to decide whether an existing file's schema
        // matches.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a brand-new file. This column set must equal what onValidateSchema
                // expects, with both the spaced and the camel-case column names and isBookmark, or
                // the next validation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `QrCodeFile` (`index` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Category Type` INTEGER NOT NULL, `Image Uri` TEXT, `Custom Image Uri` TEXT, `Data String` TEXT NOT NULL, `Generic String` TEXT NOT NULL, `Source Type` TEXT NOT NULL, `Is Scanned` INTEGER NOT NULL, `Date Modified` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `uri` TEXT NOT NULL, `customUri` TEXT NOT NULL, `objectsInString` TEXT NOT NULL, `generic_stringg` TEXT NOT NULL, `contentType` TEXT NOT NULL, `isScannedd` INTEGER NOT NULL, `dateTimee` INTEGER NOT NULL, `isBookmark` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, `introductoryPrice` TEXT, `freeTrialPeriod` TEXT, `priceCurrencyCode` TEXT, PRIMARY KEY(`sku`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // On later opens Room reads this row back and refuses to open the file if the hash
                // differs from the expected one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f3eb1bdfb8f873c8c7a8eeb273448e6a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops both tables for a destructive migration; Room then calls createAllTables,
                // and each registered callback is told the data was lost.
                _db.execSQL("DROP TABLE IF EXISTS `QrCodeFile`");
                _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables, so callbacks see empty tables that already exist.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored first, so the base class and the invalidation tracker
                // have it before any user callback runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers before migrations change tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column holds a name, a type, notNull, a primary key position (1 for the
                // key, 0 otherwise) and a default. A table matches only if TableInfo.read finds
                // equal maps and sets. Because both sides are maps, column order does not matter.
                // For example, if a migration left isBookmark nullable, its notNull of false would
                // differ from the true here and validation would fail.
                final HashMap<String, TableInfo.Column> _columnsQrCodeFile = new HashMap<String, TableInfo.Column>(18);
                _columnsQrCodeFile.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Category Type", new TableInfo.Column("Category Type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Image Uri", new TableInfo.Column("Image Uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Custom Image Uri", new TableInfo.Column("Custom Image Uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Data String", new TableInfo.Column("Data String", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Generic String", new TableInfo.Column("Generic String", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Source Type", new TableInfo.Column("Source Type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Is Scanned", new TableInfo.Column("Is Scanned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("Date Modified", new TableInfo.Column("Date Modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("customUri", new TableInfo.Column("customUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("objectsInString", new TableInfo.Column("objectsInString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("generic_stringg", new TableInfo.Column("generic_stringg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("isScannedd", new TableInfo.Column("isScannedd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("dateTimee", new TableInfo.Column("dateTimee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsQrCodeFile.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQrCodeFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesQrCodeFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQrCodeFile = new TableInfo("QrCodeFile", _columnsQrCodeFile, _foreignKeysQrCodeFile, _indicesQrCodeFile);
                final TableInfo _existingQrCodeFile = TableInfo.read(_db, "QrCodeFile");
                // On a mismatch the message carries the expected and found descriptions, and Room
                // refuses to open the database.
                if (!_infoQrCodeFile.equals(_existingQrCodeFile)) {
                    return new RoomOpenHelper.ValidationResult(false, "QrCodeFile(com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile).\n"
                            + " Expected:\n" + _infoQrCodeFile + "\n"
                            + " Found:\n" + _existingQrCodeFile);
                }
                // sku is the only key column (position 1), canPurchase is NOT NULL, and the other
                // eight text columns may be null. MIGRATION_3_4 lists sku first, and that still
                // matches because the maps ignore order.
                final HashMap<String, TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<String, TableInfo.Column>(10);
                _columnsAugmentedSkuDetails.put("canPurchase", new TableInfo.Column("canPurchase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("introductoryPrice", new TableInfo.Column("introductoryPrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("freeTrialPeriod", new TableInfo.Column("freeTrialPeriod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAugmentedSkuDetails.put("priceCurrencyCode", new TableInfo.Column("priceCurrencyCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAugmentedSkuDetails = new TableInfo("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
                final TableInfo _existingAugmentedSkuDetails = TableInfo.read(_db, "AugmentedSkuDetails");
                if (!_infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails).\n"
                            + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                            + " Found:\n" + _existingAugmentedSkuDetails);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f3eb1bdfb8f873c8c7a8eeb273448e6a", "c1730ca153425dadb397dad2fd63635a");
        // The helper gets the configured file name and this callback, so create, upgrade and open
        // events reach the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The concrete helper comes from the factory in the configuration, which Room fills in
        // from its builder.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so only the two named tables are watched. Writes to
        // them notify observers registered with this tracker.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QrCodeFile","AugmentedSkuDetails");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, unless main-thread queries were allowed on the
        // builder, because the deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `QrCodeFile`");
            _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction and inside finally, so it happens even if a delete throws.
            // VACUUM cannot run inside an open transaction. The checkpoint moves write-ahead log
            // contents into the main file, and close releases the cursor.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM runs only when write-ahead logging is off, to shrink the file after the rows
            // are deleted.
            if (!_db.isWriteAheadLoggingEnabled()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public QrCodeFileDao qrCodeFileDao() {
        // Fast path without the lock. The null check is repeated inside the lock, so two racing
        // threads still create only one DAO.
        if (_qrCodeFileDao != null) {
            return _qrCodeFileDao;
        } else {
            synchronized(this) {
                if(_qrCodeFileDao == null) {
                    _qrCodeFileDao = new QrCodeFileDao_Impl(this);
                }
                return _qrCodeFileDao;
            }
        }
    }

    @Override
    public AugmentedSkuDetailsDao skuDetailsDao() {
        // Same double-checked pattern as qrCodeFileDao: one AugmentedSkuDetailsDaoImpl per
        // database object.
        if (_skuDetailsDao != null) {
            return _skuDetailsDao;
        } else {
            synchronized(this) {
                if(_skuDetailsDao == null) {
                    _skuDetailsDao = new AugmentedSkuDetailsDaoImpl(this);
                }
                return _skuDetailsDao;
            }
        }
    }
}
