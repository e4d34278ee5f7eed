/*
 * Opens the app's one Room database and keeps it in a shared static field. Callers go through
 * getDatabase. On first use it builds the database with the 3→4 and 4→5 migrations, and after that
 * it returns the same object. setInstance can replace the shared object at any time, and
 * getDatabase then returns whatever was stored.
 */
package com.galtevik.scanner.qrcodescannerapp.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galtevik.scanner.qrcodescannerapp.database.daos.QrCodeFileDao;
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetailsDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MyAppDataBase extends RoomDatabase {


    public abstract QrCodeFileDao qrCodeFileDao();
    public abstract AugmentedSkuDetailsDao skuDetailsDao();
    /**
     * Shared handle read by getDatabase; it stays null until the first build or until setInstance
     * stores a value.
     */
    private static MyAppDataBase instance;

    public static MyAppDataBase getInstance() {
        return instance;
    }

    public static void setInstance(MyAppDataBase instance) {
        MyAppDataBase.instance = instance;
    }

    public static final Companion Companion = new Companion(null);

    /** The companion's getDatabase, reachable from Kotlin as MyAppDataBase.getDatabase(context). */
    public static MyAppDataBase getDatabase(Context context) {
        return Companion.getDatabase(context);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Synchronized on the single Companion object, so two threads calling at once cannot each
         * build a database. A null context fails the Kotlin check with NullPointerException, and
         * the application context is used so the static field holds no shorter-lived context.
         */
        public final synchronized MyAppDataBase getDatabase(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (getInstance() == null) {
                RoomDatabase.Builder<MyAppDataBase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(), MyAppDataBase.class, "MyQrCodeFileDatabase");
                // Room chains these by version, so a version 3 file runs 3→4 and then 4→5 before
                // it opens.
                databaseBuilder.addMigrations(MyAppDataBase.Companion.getMigration3To4(), MyAppDataBase.Companion.getMigration4To5());
                setInstance(databaseBuilder.build());
            }
            // Read back through getInstance rather than the value just built, so an object stored
            // earlier by setInstance is what gets returned.
            MyAppDataBase base = MyAppDataBase.getInstance();
            if (base == null) {
                throw new NullPointerException();
            }
            return base;
        }

        public final Migration getMigration3To4() {
            return MyAppDataBase.MIGRATION_3_4;
        }

        public final Migration getMigration4To5() {
            return MyAppDataBase.MIGRATION_4_5;
        }
    }


    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // IF NOT EXISTS leaves any existing table of this name untouched.
            database.execSQL("CREATE TABLE IF NOT EXISTS AugmentedSkuDetails ( sku TEXT NOT NULL, canPurchase INTEGER NOT NULL, type TEXT, price TEXT, title TEXT, description TEXT, originalJson TEXT, introductoryPrice TEXT, freeTrialPeriod TEXT,priceCurrencyCode TEXT, PRIMARY KEY(sku))");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite accepts an added NOT NULL column only with a non-null default; DEFAULT 0
            // gives every existing row isBookmark = 0.
            database.execSQL("ALTER TABLE QrCodeFile ADD COLUMN isBookmark INTEGER NOT NULL DEFAULT 0");
        }
    };

}
