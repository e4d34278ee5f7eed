/*
 * Declares the data-access contract for stored QR code records: list queries returned as LiveData,
 * synchronous lookups, inserts, deletes, updates and bookmarking. The nested DefaultImpls helper
 * fills in a current-date creation time for addToBookmark before calling the interface method.
 */
package com.galtevik.scanner.qrcodescannerapp.database.daos;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;

import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile;
import com.galtevik.scanner.qrcodescannerapp.models.DateConverter;

import java.util.Date;
import java.util.List;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this interface.
 */
@Keep
public abstract interface QrCodeFileDao
{
  public abstract LiveData<List<QrCodeFile>> getAll();

  public abstract LiveData<List<QrCodeFile>> loadAllQrFiles(int qrFilesId);

  public abstract LiveData<List<QrCodeFile>> loadAllBookmarkQrFiles(int bookmarkId);

  public abstract List<QrCodeFile> loadAllByIds(Integer[] qrFileIds);

  public abstract List<QrCodeFile> findByQrFilesId(int qrFileId);

  public abstract long insert(QrCodeFile qrCodeFile);

  public abstract void insertAll(List<QrCodeFile> qrCodeFiles);

  public abstract void delete(int qrFilesId, int bookmarkId);

  public abstract void deleteBookmark(int qrFilesId, int bookmarkId);

  public abstract void deleteAllHistory();

  public abstract void updateRecord(long id, String scannedImagePath);

  public abstract void nukeTable();

  /**
   * dateCreation is in milliseconds, matching the value DefaultImpls builds with
   * DateConverter.dateToMillis.
   */
  public abstract void addToBookmark(int qrFilesId, int bookmarkId, long dateCreation);

  public static final class DefaultImpls
  {
    // Uses the current date when bit 2 of the mask marks dateCreation as omitted.
    public static void addToBookmark$default(QrCodeFileDao dao, int qrFilesId, int bookmarkId, long dateCreation, int mask, Object handler)
    {
      // A non-null handler is rejected by throwing, so no call continues past this point with one
      // set.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addToBookmark");
      }
      // Bit 0x4 is the third parameter, so mask 4 replaces dateCreation and mask 0 keeps the
      // caller's value.
      if ((mask & 0x4) != 0) {
        dateCreation = DateConverter.dateToMillis(new Date()).longValue();
      }
      dao.addToBookmark(qrFilesId, bookmarkId, dateCreation);
    }
  }
}
