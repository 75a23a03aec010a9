/*
 * Backs DataBase with SQLite. createOpenHelper builds a RoomOpenHelper whose delegate creates or
 * drops the goods table, records the identity hash and, on open, keeps the database and starts
 * invalidation tracking. createInvalidationTracker watches the single goods table. clearAllTables
 * empties that table inside a transaction, and goodsDao hands out one lazily built GoodsDaoImpl.
 */
package com.qualanex.runfish.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Room's implementation of DataBase, as Room's compiler writes it: creates the goods table and
 * hands out GoodsDaoImpl.
 */
public final class DataBase_Impl extends DataBase {
  /**
   * Volatile, so a DAO built under the lock in goodsDao is seen fully built by threads that read
   * it outside the lock.
   */
  private volatile GoodsDao _goodsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 here matches the version on DataBase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is the primary key, so a second row with an id already
        // stored is a primary-key conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `goods` (`id` TEXT NOT NULL, `goods_name` TEXT NOT NULL, `image` TEXT NOT NULL, `price` TEXT NOT NULL, `number` INTEGER NOT NULL, `cateId` TEXT NOT NULL, `shopId` TEXT NOT NULL, `market_price` TEXT NOT NULL, `pt_buy_limit` INTEGER NOT NULL, `sales_num` INTEGER NOT NULL, `bt_money` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Writes IDENTITY_HASH into Room's master table, which RoomOpenHelper compares on later
        // opens to detect a schema that does not match.
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `goods`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Only the goods table is tracked, with no shadow tables or views, so observers of goods
    // queries are told after writes to it.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "goods");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `goods`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public GoodsDao goodsDao() {
    // Double-checked: once the DAO exists, the fast path skips the lock, and the second null check
    // inside the lock stops two threads from each building a GoodsDaoImpl.
    if (_goodsDao != null) {
      return _goodsDao;
    }
    synchronized (this) {
      if (_goodsDao == null) {
        _goodsDao = new GoodsDaoImpl(this);
      }
      return _goodsDao;
    }
  }

  private static final String IDENTITY_HASH = "runfish-goods-1";
}
