/*
 * Every write acquires a shared prepared statement, binds its arguments and runs it in its own
 * transaction, which commits only if the statement returns without throwing; the statement goes
 * back to its pool in the finally block. Every read rebuilds each row the same way: the QrCodeFile
 * constructor takes the camelCase columns, then index and the current* fields are set from the
 * other columns. getAll, loadAllQrFiles and loadAllBookmarkQrFiles return LiveData that re-runs
 * its query whenever Room marks the QrCodeFile table changed. loadAllByIds and findByQrFilesId
 * query once, on the calling thread, and return a plain list. isBookmark is the only value kept in
 * a single column.
 */
package com.galtevik.scanner.qrcodescannerapp.database.daos;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of QrCodeFileDao over the QrCodeFile table that MyAppDataBase_Impl creates.
 * A row's spaced columns hold the current* copies; the camelCase columns hold the constructor
 * values. Lists come newest first. updateRecord finds its row by dateTimee, the key that
 * BarcodeTypes.dateAdded carries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QrCodeFileDao_Impl implements QrCodeFileDao {
  // The database that every statement and query here runs on; it also supplies the transactions
  // and the invalidation tracker behind the LiveData queries.
  private final RoomDatabase __db;

  // Holds the INSERT text and the code that binds one QrCodeFile into it; the same compiled
  // statement is reused for each row inserted.
  private final EntityInsertionAdapter<QrCodeFile> __insertionAdapterOfQrCodeFile;

  // Each SharedSQLiteStatement compiles its SQL once and lends it out through acquire; each method
  // below pairs acquire with release in a finally block so the statement is handed back even when
  // execution throws.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmark;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRecord;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  private final SharedSQLiteStatement __preparedStmtOfAddToBookmark;

  // Builds every statement object up front; none of them touches the database until a method
  // acquires it.
  public QrCodeFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQrCodeFile = new EntityInsertionAdapter<QrCodeFile>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an index of 0 into NULL, so the table assigns the row id itself; any other
        // index is written as given, and if that breaks a table constraint OR ABORT undoes the
        // statement and throws. Example: index 0 becomes NULL and gets a new id, index 7 is
        // inserted as 7.
        return "INSERT OR ABORT INTO `QrCodeFile` (`index`,`Category Type`,`Image Uri`,`Custom Image Uri`,`Data String`,`Generic String`,`Source Type`,`Is Scanned`,`Date Modified`,`categoryId`,`uri`,`customUri`,`objectsInString`,`generic_stringg`,`contentType`,`isScannedd`,`dateTimee`,`isBookmark`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QrCodeFile value) {
        // Position 1 is the index that nullif tests, so an entity that has never been saved should
        // carry 0 here.
        stmt.bindLong(1, value.getIndex());
        // Positions 2 to 9 take the current* values and fill the spaced columns in the order the
        // INSERT lists them.
        stmt.bindLong(2, value.getCurrentCategoryId());
        // bindString does not take null, so each nullable string is checked and bound as SQL NULL
        // instead.
        if (value.getCurrentUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCurrentUri());
        }
        if (value.getCurrentCustomUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCurrentCustomUri());
        }
        if (value.getCurrentObjectsInString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCurrentObjectsInString());
        }
        if (value.getCurrentGenericStringg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCurrentGenericStringg());
        }
        if (value.getCurrentContentType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrentContentType());
        }
        // Int and long fields are bound directly; they can never be NULL in the row.
        stmt.bindLong(8, value.getCurrentIsScannedd());
        stmt.bindLong(9, value.getCurrentDateTimee());
        // Positions 10 to 17 take the constructor values, in the same field order as positions 2
        // to 9, so the two blocks mirror each other column by column.
        stmt.bindLong(10, value.getCategoryId());
        if (value.getUri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUri());
        }
        if (value.getCustomUri() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCustomUri());
        }
        if (value.getObjectsInString() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getObjectsInString());
        }
        if (value.getGeneric_stringg() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGeneric_stringg());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getContentType());
        }
        stmt.bindLong(16, value.getIsScannedd());
        stmt.bindLong(17, value.getDateTimee());
        // isBookmark has no current* twin and is the last of the 18 positions.
        stmt.bindLong(18, value.getIsBookmark());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row is removed only when both its index and its isScannedd match; with the right index
        // but another isScannedd value nothing is deleted.
        return "DELETE FROM QrCodeFile WHERE `index` = ? AND isScannedd = ?";
      }
    };
    this.__preparedStmtOfDeleteBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes whatever value is passed into isBookmark for the one index given; the SET
        // placeholder comes first, so the value is bound before the index.
        return "UPDATE QrCodeFile SET isBookmark = ? WHERE `index` = ?";
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row, with no WHERE clause.
        return "DELETE FROM QrCodeFile";
      }
    };
    this.__preparedStmtOfUpdateRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same path goes into both customUri and Custom Image Uri, so the two copies of the
        // custom uri stay equal; rows are matched on dateTimee, not on index.
        return "UPDATE QrCodeFile SET customUri = ?, `Custom Image Uri` = ? WHERE dateTimee = ?";
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same SQL as the statement for deleteAllHistory: it empties the whole table.
        return "DELETE FROM QrCodeFile";
      }
    };
    this.__preparedStmtOfAddToBookmark = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the bookmark flag and Date Modified together; dateTimee, which the lists sort by,
        // is left unchanged.
        return "UPDATE QrCodeFile SET isBookmark = ?, `Date Modified` = ? WHERE `index` = ?";
      }
    };
  }

  @Override
  public long insert(final QrCodeFile qrCodeFile) {
    // Throws if called from a suspending transaction on a thread that does not own it, since the
    // blocking transaction below could not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row; if the insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfQrCodeFile.insertAndReturnId(qrCodeFile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran first; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<QrCodeFile> qrCodeFiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction: if any row aborts, the exception propagates and none
      // of the list is kept. An empty list commits an empty transaction.
      __insertionAdapterOfQrCodeFile.insert(qrCodeFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int qrFilesId, final int bookmarkId) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction opens; the statement is borrowed until the
    // finally block below hands it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // Position 1 is the index in the WHERE clause, position 2 the value isScannedd must equal.
    _stmt.bindLong(_argIndex, qrFilesId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, bookmarkId);
    __db.beginTransaction();
    try {
      // The count of affected rows is discarded, so a delete that matches nothing returns
      // normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the pooled statement is never handed to another caller
      // while its transaction is still open.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteBookmark(final int qrFilesId, final int bookmarkId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmark.acquire();
    int _argIndex = 1;
    // The value for isBookmark is bound at position 1 and the index at position 2, following the
    // order of the placeholders in the SQL.
    _stmt.bindLong(_argIndex, bookmarkId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, qrFilesId);
    __db.beginTransaction();
    try {
      // An index with no row changes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBookmark.release(_stmt);
    }
  }

  @Override
  public void deleteAllHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      // Every row of the table is deleted in one statement, inside a transaction, so a failure
      // leaves the table as it was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  @Override
  public void updateRecord(final long id, final String scannedImagePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecord.acquire();
    int _argIndex = 1;
    // A null path is bound as NULL, which clears both custom uri columns of the matched rows.
    if (scannedImagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scannedImagePath);
    }
    _argIndex = 2;
    // The same path is bound a second time for the spaced column; both placeholders must be filled
    // or the update would leave one column without a value.
    if (scannedImagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scannedImagePath);
    }
    _argIndex = 3;
    // The long id is matched against dateTimee. Example: id 42 updates each row whose dateTimee is
    // 42, every one if several share it, and none if no row has it.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecord.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Empties the table exactly as deleteAllHistory does, with its own pooled statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public void addToBookmark(final int qrFilesId, final int bookmarkId, final long dateCreation) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddToBookmark.acquire();
    int _argIndex = 1;
    // Three placeholders: the bookmark value, then the new Date Modified value, then the index in
    // the WHERE clause.
    _stmt.bindLong(_argIndex, bookmarkId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, dateCreation);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, qrFilesId);
    __db.beginTransaction();
    try {
      // Only the row with this index changes; its order in the sorted lists stays the same because
      // they sort by dateTimee.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddToBookmark.release(_stmt);
    }
  }

  @Override
  public LiveData<List<QrCodeFile>> getAll() {
    // Sorted by dateTimee, the constructor time, not by Date Modified, which is the value
    // addToBookmark changes.
    final String _sql = "SELECT * FROM QrCodeFile ORDER BY dateTimee DESC";
    // A query with no arguments; the statement is held for as long as the returned LiveData can
    // re-run it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells the invalidation tracker to re-run the Callable on Room's query
    // executor after any write to QrCodeFile, and when the LiveData becomes active; false means
    // the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"QrCodeFile"}, false, new Callable<List<QrCodeFile>>() {
      @Override
      public List<QrCodeFile> call() throws Exception {
        // Runs the held statement; no cancellation signal is passed, so the query always runs to
        // the end.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name in the SELECT * result; getColumnIndexOrThrow throws if a
          // column is missing, so a schema that drops one fails here and not at read time.
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "Category Type");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Image Uri");
          final int _cursorIndexOfCustomImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Custom Image Uri");
          final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "Data String");
          final int _cursorIndexOfGenericString = CursorUtil.getColumnIndexOrThrow(_cursor, "Generic String");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "Source Type");
          final int _cursorIndexOfIsScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "Is Scanned");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "Date Modified");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfCustomUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customUri");
          final int _cursorIndexOfObjectsInString = CursorUtil.getColumnIndexOrThrow(_cursor, "objectsInString");
          final int _cursorIndexOfGeneric_stringg = CursorUtil.getColumnIndexOrThrow(_cursor, "generic_stringg");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfIsScannedd = CursorUtil.getColumnIndexOrThrow(_cursor, "isScannedd");
          final int _cursorIndexOfDateTimee = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimee");
          final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
          // The list is sized to the cursor's row count, and an empty table yields an empty list
          // rather than null.
          final List<QrCodeFile> _result = new ArrayList<QrCodeFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QrCodeFile _item;
            final int _tmpCategoryId;
            // The constructor values are read first, from the camelCase columns; string columns
            // that hold NULL are read as null instead of through getString.
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpUri;
            _tmpUri = _cursor.isNull(_cursorIndexOfUri) ? null : _cursor.getString(_cursorIndexOfUri);
            final String _tmpCustomUri;
            _tmpCustomUri = _cursor.isNull(_cursorIndexOfCustomUri) ? null : _cursor.getString(_cursorIndexOfCustomUri);
            final String _tmpObjectsInString;
            _tmpObjectsInString = _cursor.isNull(_cursorIndexOfObjectsInString) ? null : _cursor.getString(_cursorIndexOfObjectsInString);
            final String _tmpGeneric_stringg;
            _tmpGeneric_stringg = _cursor.isNull(_cursorIndexOfGeneric_stringg) ? null : _cursor.getString(_cursorIndexOfGeneric_stringg);
            final String _tmpContentType;
            _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
            final int _tmpIsScannedd;
            _tmpIsScannedd = _cursor.getInt(_cursorIndexOfIsScannedd);
            final long _tmpDateTimee;
            _tmpDateTimee = _cursor.getLong(_cursorIndexOfDateTimee);
            final int _tmpIsBookmark;
            _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
            // The entity is built from nine constructor values, in the order the constructor takes
            // them.
            _item = new QrCodeFile(_tmpCategoryId,_tmpUri,_tmpCustomUri,_tmpObjectsInString,_tmpGeneric_stringg,_tmpContentType,_tmpIsScannedd,_tmpDateTimee,_tmpIsBookmark);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            // index is not a constructor argument, so it is set afterwards from the stored row id.
            _item.setIndex(_tmpIndex);
            final int _tmpCurrentCategoryId;
            // Category Type holds the current category id and goes into currentCategoryId,
            // separately from categoryId.
            _tmpCurrentCategoryId = _cursor.getInt(_cursorIndexOfCategoryType);
            _item.setCurrentCategoryId(_tmpCurrentCategoryId);
            final String _tmpCurrentUri;
            _tmpCurrentUri = _cursor.isNull(_cursorIndexOfImageUri) ? null : _cursor.getString(_cursorIndexOfImageUri);
            _item.setCurrentUri(_tmpCurrentUri);
            final String _tmpCurrentCustomUri;
            _tmpCurrentCustomUri = _cursor.isNull(_cursorIndexOfCustomImageUri) ? null : _cursor.getString(_cursorIndexOfCustomImageUri);
            _item.setCurrentCustomUri(_tmpCurrentCustomUri);
            final String _tmpCurrentObjectsInString;
            _tmpCurrentObjectsInString = _cursor.isNull(_cursorIndexOfDataString) ? null : _cursor.getString(_cursorIndexOfDataString);
            _item.setCurrentObjectsInString(_tmpCurrentObjectsInString);
            final String _tmpCurrentGenericStringg;
            _tmpCurrentGenericStringg = _cursor.isNull(_cursorIndexOfGenericString) ? null : _cursor.getString(_cursorIndexOfGenericString);
            _item.setCurrentGenericStringg(_tmpCurrentGenericStringg);
            final String _tmpCurrentContentType;
            // Source Type holds the current content type, read the same way as contentType but
            // from the spaced column.
            _tmpCurrentContentType = _cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType);
            _item.setCurrentContentType(_tmpCurrentContentType);
            final int _tmpCurrentIsScannedd;
            _tmpCurrentIsScannedd = _cursor.getInt(_cursorIndexOfIsScanned);
            _item.setCurrentIsScannedd(_tmpCurrentIsScannedd);
            final long _tmpCurrentDateTimee;
            // Date Modified feeds currentDateTimee; this is the column addToBookmark rewrites.
            _tmpCurrentDateTimee = _cursor.getLong(_cursorIndexOfDateModified);
            _item.setCurrentDateTimee(_tmpCurrentDateTimee);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement stays bound so the next
          // invalidation can reuse it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the Callable itself is garbage collected, because
        // the LiveData may run the query again at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<QrCodeFile>> loadAllQrFiles(final int qrFilesId) {
    // Only rows whose isScannedd equals the argument are returned. Example: passing 1 yields the
    // rows stored with isScannedd 1, newest dateTimee first.
    final String _sql = "SELECT * FROM QrCodeFile WHERE isScannedd = ? ORDER BY dateTimee DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, when the LiveData is made; to filter on another value, call the
    // method again for a new LiveData.
    _statement.bindLong(_argIndex, qrFilesId);
    // Any write to QrCodeFile re-runs this filter, even one that touches no row it returns.
    return __db.getInvalidationTracker().createLiveData(new String[]{"QrCodeFile"}, false, new Callable<List<QrCodeFile>>() {
      @Override
      public List<QrCodeFile> call() throws Exception {
        // Each re-run executes the same bound statement, so it always filters on the value given
        // at creation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "Category Type");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Image Uri");
          final int _cursorIndexOfCustomImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Custom Image Uri");
          final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "Data String");
          final int _cursorIndexOfGenericString = CursorUtil.getColumnIndexOrThrow(_cursor, "Generic String");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "Source Type");
          final int _cursorIndexOfIsScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "Is Scanned");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "Date Modified");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfCustomUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customUri");
          final int _cursorIndexOfObjectsInString = CursorUtil.getColumnIndexOrThrow(_cursor, "objectsInString");
          final int _cursorIndexOfGeneric_stringg = CursorUtil.getColumnIndexOrThrow(_cursor, "generic_stringg");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfIsScannedd = CursorUtil.getColumnIndexOrThrow(_cursor, "isScannedd");
          final int _cursorIndexOfDateTimee = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimee");
          final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
          // A filter that matches no row yields an empty list.
          final List<QrCodeFile> _result = new ArrayList<QrCodeFile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QrCodeFile _item;
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpUri;
            _tmpUri = _cursor.isNull(_cursorIndexOfUri) ? null : _cursor.getString(_cursorIndexOfUri);
            final String _tmpCustomUri;
            _tmpCustomUri = _cursor.isNull(_cursorIndexOfCustomUri) ? null : _cursor.getString(_cursorIndexOfCustomUri);
            final String _tmpObjectsInString;
            _tmpObjectsInString = _cursor.isNull(_cursorIndexOfObjectsInString) ? null : _cursor.getString(_cursorIndexOfObjectsInString);
            final String _tmpGeneric_stringg;
            _tmpGeneric_stringg = _cursor.isNull(_cursorIndexOfGeneric_stringg) ? null : _cursor.getString(_cursorIndexOfGeneric_stringg);
            final String _tmpContentType;
            _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
            final int _tmpIsScannedd;
            _tmpIsScannedd = _cursor.getInt(_cursorIndexOfIsScannedd);
            final long _tmpDateTimee;
            _tmpDateTimee = _cursor.getLong(_cursorIndexOfDateTimee);
            final int _tmpIsBookmark;
            _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
            // Built the same way as in getAll: constructor columns first, then index and current*
            // fields through setters.
            _item = new QrCodeFile(_tmpCategoryId,_tmpUri,_tmpCustomUri,_tmpObjectsInString,_tmpGeneric_stringg,_tmpContentType,_tmpIsScannedd,_tmpDateTimee,_tmpIsBookmark);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item.setIndex(_tmpIndex);
            final int _tmpCurrentCategoryId;
            _tmpCurrentCategoryId = _cursor.getInt(_cursorIndexOfCategoryType);
            _item.setCurrentCategoryId(_tmpCurrentCategoryId);
            final String _tmpCurrentUri;
            _tmpCurrentUri = _cursor.isNull(_cursorIndexOfImageUri) ? null : _cursor.getString(_cursorIndexOfImageUri);
            _item.setCurrentUri(_tmpCurrentUri);
            final String _tmpCurrentCustomUri;
            _tmpCurrentCustomUri = _cursor.isNull(_cursorIndexOfCustomImageUri) ? null : _cursor.getString(_cursorIndexOfCustomImageUri);
            _item.setCurrentCustomUri(_tmpCurrentCustomUri);
            final String _tmpCurrentObjectsInString;
            _tmpCurrentObjectsInString = _cursor.isNull(_cursorIndexOfDataString) ? null : _cursor.getString(_cursorIndexOfDataString);
            _item.setCurrentObjectsInString(_tmpCurrentObjectsInString);
            final String _tmpCurrentGenericStringg;
            _tmpCurrentGenericStringg = _cursor.isNull(_cursorIndexOfGenericString) ? null : _cursor.getString(_cursorIndexOfGenericString);
            _item.setCurrentGenericStringg(_tmpCurrentGenericStringg);
            final String _tmpCurrentContentType;
            _tmpCurrentContentType = _cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType);
            _item.setCurrentContentType(_tmpCurrentContentType);
            final int _tmpCurrentIsScannedd;
            // Is Scanned holds the current scanned flag; the WHERE clause above filters on
            // isScannedd, not on this column.
            _tmpCurrentIsScannedd = _cursor.getInt(_cursorIndexOfIsScanned);
            _item.setCurrentIsScannedd(_tmpCurrentIsScannedd);
            final long _tmpCurrentDateTimee;
            _tmpCurrentDateTimee = _cursor.getLong(_cursorIndexOfDateModified);
            _item.setCurrentDateTimee(_tmpCurrentDateTimee);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor closes here; the statement stays alive with the LiveData.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the Callable is collected, as in getAll.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<QrCodeFile>> loadAllBookmarkQrFiles(final int bookmarkId) {
    // Filters on isBookmark, the single bookmark column that deleteBookmark and addToBookmark
    // write.
    final String _sql = "SELECT * FROM QrCodeFile WHERE isBookmark = ? ORDER BY dateTimee DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once; the LiveData always reports rows with this isBookmark value.
    _statement.bindLong(_argIndex, bookmarkId);
    // A bookmark change made through addToBookmark or deleteBookmark counts as a write to
    // QrCodeFile, so this list is rebuilt after each one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"QrCodeFile"}, false, new Callable<List<QrCodeFile>>() {
      @Override
      public List<QrCodeFile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "Category Type");
          final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Image Uri");
          final int _cursorIndexOfCustomImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Custom Image Uri");
          final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "Data String");
          final int _cursorIndexOfGenericString = CursorUtil.getColumnIndexOrThrow(_cursor, "Generic String");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "Source Type");
          final int _cursorIndexOfIsScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "Is Scanned");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "Date Modified");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
          final int _cursorIndexOfCustomUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customUri");
          final int _cursorIndexOfObjectsInString = CursorUtil.getColumnIndexOrThrow(_cursor, "objectsInString");
          final int _cursorIndexOfGeneric_stringg = CursorUtil.getColumnIndexOrThrow(_cursor, "generic_stringg");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfIsScannedd = CursorUtil.getColumnIndexOrThrow(_cursor, "isScannedd");
          final int _cursorIndexOfDateTimee = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimee");
          final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
          final List<QrCodeFile> _result = new ArrayList<QrCodeFile>(_cursor.getCount());
          // Each row becomes one entity; rows come in the ORDER BY order.
          while(_cursor.moveToNext()) {
            final QrCodeFile _item;
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpUri;
            _tmpUri = _cursor.isNull(_cursorIndexOfUri) ? null : _cursor.getString(_cursorIndexOfUri);
            final String _tmpCustomUri;
            _tmpCustomUri = _cursor.isNull(_cursorIndexOfCustomUri) ? null : _cursor.getString(_cursorIndexOfCustomUri);
            final String _tmpObjectsInString;
            _tmpObjectsInString = _cursor.isNull(_cursorIndexOfObjectsInString) ? null : _cursor.getString(_cursorIndexOfObjectsInString);
            final String _tmpGeneric_stringg;
            _tmpGeneric_stringg = _cursor.isNull(_cursorIndexOfGeneric_stringg) ? null : _cursor.getString(_cursorIndexOfGeneric_stringg);
            final String _tmpContentType;
            _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
            final int _tmpIsScannedd;
            _tmpIsScannedd = _cursor.getInt(_cursorIndexOfIsScannedd);
            final long _tmpDateTimee;
            _tmpDateTimee = _cursor.getLong(_cursorIndexOfDateTimee);
            final int _tmpIsBookmark;
            _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
            // isBookmark goes to the constructor; there is no second bookmark column to copy into
            // a current* field.
            _item = new QrCodeFile(_tmpCategoryId,_tmpUri,_tmpCustomUri,_tmpObjectsInString,_tmpGeneric_stringg,_tmpContentType,_tmpIsScannedd,_tmpDateTimee,_tmpIsBookmark);
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            _item.setIndex(_tmpIndex);
            final int _tmpCurrentCategoryId;
            _tmpCurrentCategoryId = _cursor.getInt(_cursorIndexOfCategoryType);
            _item.setCurrentCategoryId(_tmpCurrentCategoryId);
            final String _tmpCurrentUri;
            _tmpCurrentUri = _cursor.isNull(_cursorIndexOfImageUri) ? null : _cursor.getString(_cursorIndexOfImageUri);
            _item.setCurrentUri(_tmpCurrentUri);
            final String _tmpCurrentCustomUri;
            _tmpCurrentCustomUri = _cursor.isNull(_cursorIndexOfCustomImageUri) ? null : _cursor.getString(_cursorIndexOfCustomImageUri);
            _item.setCurrentCustomUri(_tmpCurrentCustomUri);
            final String _tmpCurrentObjectsInString;
            _tmpCurrentObjectsInString = _cursor.isNull(_cursorIndexOfDataString) ? null : _cursor.getString(_cursorIndexOfDataString);
            _item.setCurrentObjectsInString(_tmpCurrentObjectsInString);
            final String _tmpCurrentGenericStringg;
            _tmpCurrentGenericStringg = _cursor.isNull(_cursorIndexOfGenericString) ? null : _cursor.getString(_cursorIndexOfGenericString);
            _item.setCurrentGenericStringg(_tmpCurrentGenericStringg);
            final String _tmpCurrentContentType;
            _tmpCurrentContentType = _cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType);
            _item.setCurrentContentType(_tmpCurrentContentType);
            final int _tmpCurrentIsScannedd;
            _tmpCurrentIsScannedd = _cursor.getInt(_cursorIndexOfIsScanned);
            _item.setCurrentIsScannedd(_tmpCurrentIsScannedd);
            final long _tmpCurrentDateTimee;
            _tmpCurrentDateTimee = _cursor.getLong(_cursorIndexOfDateModified);
            // Date Modified is copied into currentDateTimee; the order of the list still comes
            // from dateTimee.
            _item.setCurrentDateTimee(_tmpCurrentDateTimee);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor frees the rows of this run; the statement is kept for later runs.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the Callable is collected, as in the other two LiveData queries.
        _statement.release();
      }
    });
  }

  @Override
  public List<QrCodeFile> loadAllByIds(final Integer[] qrFileIds) {
    // The IN list is built at call time with one placeholder per array element. Example: [3, null,
    // 9] gives IN (?,?,?) bound to 3, NULL and 9.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM QrCodeFile WHERE `index` IN (");
    final int _inputSize = qrFileIds.length;
    // An empty array gives IN (), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The statement is acquired with exactly as many arguments as there are placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item_1 : qrFileIds) {
      // A null element is bound as SQL NULL, which equals nothing in an IN list, so it adds no
      // row.
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // This query runs synchronously on the calling thread; Room rejects it on the main thread
    // unless the database allows main-thread queries.
    __db.assertNotSuspendingTransaction();
    // There is no ORDER BY, so the rows do not follow the order of the ids passed in.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "Category Type");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Image Uri");
      final int _cursorIndexOfCustomImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Custom Image Uri");
      final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "Data String");
      final int _cursorIndexOfGenericString = CursorUtil.getColumnIndexOrThrow(_cursor, "Generic String");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "Source Type");
      final int _cursorIndexOfIsScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "Is Scanned");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "Date Modified");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfCustomUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customUri");
      final int _cursorIndexOfObjectsInString = CursorUtil.getColumnIndexOrThrow(_cursor, "objectsInString");
      final int _cursorIndexOfGeneric_stringg = CursorUtil.getColumnIndexOrThrow(_cursor, "generic_stringg");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfIsScannedd = CursorUtil.getColumnIndexOrThrow(_cursor, "isScannedd");
      final int _cursorIndexOfDateTimee = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimee");
      final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
      // Ids that match no row are skipped, and duplicate ids do not repeat a row, since each table
      // row either passes the IN test or not.
      final List<QrCodeFile> _result = new ArrayList<QrCodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QrCodeFile _item;
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpUri;
        _tmpUri = _cursor.isNull(_cursorIndexOfUri) ? null : _cursor.getString(_cursorIndexOfUri);
        final String _tmpCustomUri;
        _tmpCustomUri = _cursor.isNull(_cursorIndexOfCustomUri) ? null : _cursor.getString(_cursorIndexOfCustomUri);
        final String _tmpObjectsInString;
        _tmpObjectsInString = _cursor.isNull(_cursorIndexOfObjectsInString) ? null : _cursor.getString(_cursorIndexOfObjectsInString);
        final String _tmpGeneric_stringg;
        _tmpGeneric_stringg = _cursor.isNull(_cursorIndexOfGeneric_stringg) ? null : _cursor.getString(_cursorIndexOfGeneric_stringg);
        final String _tmpContentType;
        _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
        final int _tmpIsScannedd;
        _tmpIsScannedd = _cursor.getInt(_cursorIndexOfIsScannedd);
        final long _tmpDateTimee;
        _tmpDateTimee = _cursor.getLong(_cursorIndexOfDateTimee);
        final int _tmpIsBookmark;
        _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        // Each row is turned into an entity the same way as in the LiveData queries.
        _item = new QrCodeFile(_tmpCategoryId,_tmpUri,_tmpCustomUri,_tmpObjectsInString,_tmpGeneric_stringg,_tmpContentType,_tmpIsScannedd,_tmpDateTimee,_tmpIsBookmark);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final int _tmpCurrentCategoryId;
        _tmpCurrentCategoryId = _cursor.getInt(_cursorIndexOfCategoryType);
        _item.setCurrentCategoryId(_tmpCurrentCategoryId);
        final String _tmpCurrentUri;
        _tmpCurrentUri = _cursor.isNull(_cursorIndexOfImageUri) ? null : _cursor.getString(_cursorIndexOfImageUri);
        _item.setCurrentUri(_tmpCurrentUri);
        final String _tmpCurrentCustomUri;
        _tmpCurrentCustomUri = _cursor.isNull(_cursorIndexOfCustomImageUri) ? null : _cursor.getString(_cursorIndexOfCustomImageUri);
        _item.setCurrentCustomUri(_tmpCurrentCustomUri);
        final String _tmpCurrentObjectsInString;
        _tmpCurrentObjectsInString = _cursor.isNull(_cursorIndexOfDataString) ? null : _cursor.getString(_cursorIndexOfDataString);
        _item.setCurrentObjectsInString(_tmpCurrentObjectsInString);
        final String _tmpCurrentGenericStringg;
        _tmpCurrentGenericStringg = _cursor.isNull(_cursorIndexOfGenericString) ? null : _cursor.getString(_cursorIndexOfGenericString);
        _item.setCurrentGenericStringg(_tmpCurrentGenericStringg);
        final String _tmpCurrentContentType;
        _tmpCurrentContentType = _cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType);
        _item.setCurrentContentType(_tmpCurrentContentType);
        final int _tmpCurrentIsScannedd;
        _tmpCurrentIsScannedd = _cursor.getInt(_cursorIndexOfIsScanned);
        _item.setCurrentIsScannedd(_tmpCurrentIsScannedd);
        final long _tmpCurrentDateTimee;
        _tmpCurrentDateTimee = _cursor.getLong(_cursorIndexOfDateModified);
        _item.setCurrentDateTimee(_tmpCurrentDateTimee);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released here, because nothing can run this query
      // again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QrCodeFile> findByQrFilesId(final int qrFileId) {
    // Looks rows up by index and returns them as a list rather than a single entity.
    final String _sql = "SELECT * FROM QrCodeFile WHERE `index` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The one argument is bound before the query runs; this query too runs synchronously on the
    // calling thread.
    _statement.bindLong(_argIndex, qrFileId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "Category Type");
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Image Uri");
      final int _cursorIndexOfCustomImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "Custom Image Uri");
      final int _cursorIndexOfDataString = CursorUtil.getColumnIndexOrThrow(_cursor, "Data String");
      final int _cursorIndexOfGenericString = CursorUtil.getColumnIndexOrThrow(_cursor, "Generic String");
      final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "Source Type");
      final int _cursorIndexOfIsScanned = CursorUtil.getColumnIndexOrThrow(_cursor, "Is Scanned");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "Date Modified");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfCustomUri = CursorUtil.getColumnIndexOrThrow(_cursor, "customUri");
      final int _cursorIndexOfObjectsInString = CursorUtil.getColumnIndexOrThrow(_cursor, "objectsInString");
      final int _cursorIndexOfGeneric_stringg = CursorUtil.getColumnIndexOrThrow(_cursor, "generic_stringg");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfIsScannedd = CursorUtil.getColumnIndexOrThrow(_cursor, "isScannedd");
      final int _cursorIndexOfDateTimee = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTimee");
      final int _cursorIndexOfIsBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmark");
      // If no row has this index the list is empty, not null.
      final List<QrCodeFile> _result = new ArrayList<QrCodeFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QrCodeFile _item;
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpUri;
        _tmpUri = _cursor.isNull(_cursorIndexOfUri) ? null : _cursor.getString(_cursorIndexOfUri);
        final String _tmpCustomUri;
        _tmpCustomUri = _cursor.isNull(_cursorIndexOfCustomUri) ? null : _cursor.getString(_cursorIndexOfCustomUri);
        final String _tmpObjectsInString;
        _tmpObjectsInString = _cursor.isNull(_cursorIndexOfObjectsInString) ? null : _cursor.getString(_cursorIndexOfObjectsInString);
        final String _tmpGeneric_stringg;
        _tmpGeneric_stringg = _cursor.isNull(_cursorIndexOfGeneric_stringg) ? null : _cursor.getString(_cursorIndexOfGeneric_stringg);
        final String _tmpContentType;
        _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
        final int _tmpIsScannedd;
        _tmpIsScannedd = _cursor.getInt(_cursorIndexOfIsScannedd);
        final long _tmpDateTimee;
        _tmpDateTimee = _cursor.getLong(_cursorIndexOfDateTimee);
        final int _tmpIsBookmark;
        _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        // Rebuilt like every other read: constructor from the camelCase columns, then setters.
        _item = new QrCodeFile(_tmpCategoryId,_tmpUri,_tmpCustomUri,_tmpObjectsInString,_tmpGeneric_stringg,_tmpContentType,_tmpIsScannedd,_tmpDateTimee,_tmpIsBookmark);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final int _tmpCurrentCategoryId;
        _tmpCurrentCategoryId = _cursor.getInt(_cursorIndexOfCategoryType);
        _item.setCurrentCategoryId(_tmpCurrentCategoryId);
        final String _tmpCurrentUri;
        _tmpCurrentUri = _cursor.isNull(_cursorIndexOfImageUri) ? null : _cursor.getString(_cursorIndexOfImageUri);
        _item.setCurrentUri(_tmpCurrentUri);
        final String _tmpCurrentCustomUri;
        _tmpCurrentCustomUri = _cursor.isNull(_cursorIndexOfCustomImageUri) ? null : _cursor.getString(_cursorIndexOfCustomImageUri);
        _item.setCurrentCustomUri(_tmpCurrentCustomUri);
        final String _tmpCurrentObjectsInString;
        _tmpCurrentObjectsInString = _cursor.isNull(_cursorIndexOfDataString) ? null : _cursor.getString(_cursorIndexOfDataString);
        _item.setCurrentObjectsInString(_tmpCurrentObjectsInString);
        final String _tmpCurrentGenericStringg;
        _tmpCurrentGenericStringg = _cursor.isNull(_cursorIndexOfGenericString) ? null : _cursor.getString(_cursorIndexOfGenericString);
        _item.setCurrentGenericStringg(_tmpCurrentGenericStringg);
        final String _tmpCurrentContentType;
        _tmpCurrentContentType = _cursor.isNull(_cursorIndexOfSourceType) ? null : _cursor.getString(_cursorIndexOfSourceType);
        _item.setCurrentContentType(_tmpCurrentContentType);
        final int _tmpCurrentIsScannedd;
        _tmpCurrentIsScannedd = _cursor.getInt(_cursorIndexOfIsScanned);
        _item.setCurrentIsScannedd(_tmpCurrentIsScannedd);
        final long _tmpCurrentDateTimee;
        _tmpCurrentDateTimee = _cursor.getLong(_cursorIndexOfDateModified);
        // After this call the entity carries both timestamps, dateTimee from the constructor and
        // currentDateTimee from Date Modified.
        _item.setCurrentDateTimee(_tmpCurrentDateTimee);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool after the cursor is closed, whether reading
      // succeeded or threw.
      _statement.release();
    }
  }
}
