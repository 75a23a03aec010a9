/*
 * Stores and reads GoodsEntity rows in the Room table goods, with eleven columns per row. Inserts
 * go through an insertion adapter and deletes through two shared compiled statements, each run in
 * its own transaction on the one RoomDatabase, so an exception before setTransactionSuccessful
 * rolls the write back. Reads bind their arguments into pooled RoomSQLiteQuery objects, walk a
 * cursor, and rebuild entities column by column, closing the cursor and returning the query in
 * finally blocks. The observable read instead hands a Callable to the invalidation tracker, which
 * reruns the same query whenever goods changes.
 */
package com.qualanex.runfish.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualanex.runfish.bean.shop.GoodsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GoodsDaoImpl implements GoodsDao {
  /**
   * Shared database handle; every statement, transaction and invalidation tracker below comes from
   * it, so all methods work on the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the insert SQL once and binds each entity into it; reused by both insert methods.
   */
  private final EntityInsertionAdapter<GoodsEntity> __insertionAdapterOfGoodsEntity;

  /**
   * Compiled delete statements kept for reuse; acquire and release must be paired so a later call
   * can get the statement again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByShopId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public GoodsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoodsEntity = new EntityInsertionAdapter<GoodsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing row on a unique constraint
        // overwrites it instead of failing the insert.
        return "INSERT OR REPLACE INTO `goods` (`id`,`goods_name`,`image`,`price`,`number`,`cateId`,`shopId`,`market_price`,`pt_buy_limit`,`sales_num`,`bt_money`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GoodsEntity value) {
        // Placeholder positions 1 to 11 follow the column list in createQuery, so adding or
        // reordering a column means changing both in step. Nullable strings are bound as SQL NULL
        // rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getGoods_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGoods_name());
        }
        if (value.getImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice());
        }
        // number, pt_buy_limit, sales_num and bt_money come from primitive getters, so they are
        // bound directly and can never be NULL.
        stmt.bindLong(5, value.getNumber());
        if (value.getCateId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCateId());
        }
        if (value.getShopId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getShopId());
        }
        if (value.getMarket_price() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMarket_price());
        }
        stmt.bindLong(9, value.getPt_buy_limit());
        stmt.bindLong(10, value.getSales_num());
        stmt.bindDouble(11, value.getBt_money());
      }
    };
    // Only shopId is matched, so every goods row of that shop is removed in one statement.
    this.__preparedStmtOfDeleteByShopId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  from goods where shopId= ?";
        return _query;
      }
    };
    // The argument to deleteGoodsById is compared against the id column here.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  from goods where id= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<GoodsEntity> list) {
    // Fails fast if called from inside a suspending transaction, where this blocking call would
    // run on the wrong thread.
    __db.assertNotSuspendingTransaction();
    // One transaction around the whole list makes the batch all-or-nothing: if one entity fails to
    // bind or insert, none of the list is kept. An empty list commits with no rows written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoodsEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally; without the success flag set above, ending it rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(GoodsEntity goodsEntity) {
    // Same transaction pattern as insertAll, applied to one entity.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoodsEntity.insert(goodsEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id equals the argument; the argument is bound as the id value whatever
   * its parameter name.
   */
  @Override
  public void deleteGoodsById(String shopId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it must be released in finally or later callers cannot
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // Binding null makes `id= NULL`, which SQL never treats as true, so nothing is deleted.
    if (shopId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shopId);
    }
    // The transaction starts only after binding, so a bind never happens inside an open
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after ending the transaction, on both success and failure.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Deletes every row whose shopId matches; a null argument matches no rows, as in
   * deleteGoodsById.
   */
  @Override
  public void deleteByShop(String shopId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByShopId.acquire();
    int _argIndex = 1;
    if (shopId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, shopId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByShopId.release(_stmt);
    }
  }

  /**
   * Returns LiveData that reruns the query each time the goods table is invalidated. The argument
   * is bound against shopId, not cateId.
   */
  @Override
  public LiveData<List<GoodsEntity>> observeGoodsByShop(String cateId) {
    final String _sql = "SELECT * from goods  where shopId= ? order by id DESC";
    // Pooled query sized for one argument; it is kept for the LiveData's whole life instead of
    // being released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cateId);
    }
    // The table list tells the invalidation tracker which writes trigger a rerun; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"goods"}, false, new Callable<List<GoodsEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GoodsEntity> call() throws Exception {
        // Runs each time the LiveData needs fresh data; each run opens and closes its own cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name because SELECT * returns the table's own column order; a
          // missing column throws rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_name");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfCateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cateId");
          final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
          final int _cursorIndexOfMarketPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "market_price");
          final int _cursorIndexOfPtBuyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pt_buy_limit");
          final int _cursorIndexOfSalesNum = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_num");
          final int _cursorIndexOfBtMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_money");
          // Pre-sized to the row count; an empty result yields an empty list, never null.
          final List<GoodsEntity> _result = new ArrayList<GoodsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GoodsEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpGoods_name;
            _tmpGoods_name = _cursor.getString(_cursorIndexOfGoodsName);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            final String _tmpCateId;
            _tmpCateId = _cursor.getString(_cursorIndexOfCateId);
            final String _tmpShopId;
            _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
            final String _tmpMarket_price;
            _tmpMarket_price = _cursor.getString(_cursorIndexOfMarketPrice);
            final int _tmpPt_buy_limit;
            _tmpPt_buy_limit = _cursor.getInt(_cursorIndexOfPtBuyLimit);
            final int _tmpSales_num;
            _tmpSales_num = _cursor.getInt(_cursorIndexOfSalesNum);
            final double _tmpBt_money;
            _tmpBt_money = _cursor.getDouble(_cursorIndexOfBtMoney);
            _item = new GoodsEntity(_tmpId,_tmpGoods_name,_tmpImage,_tmpPrice,_tmpNumber,_tmpCateId,_tmpShopId,_tmpMarket_price,_tmpPt_buy_limit,_tmpSales_num,_tmpBt_money);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Blocking version of observeGoodsByShop: same SQL and binding, newest-first by id, but runs
   * once on the calling thread.
   */
  @Override
  public List<GoodsEntity> queryGoodsByShop(String cateId) {
    final String _sql = "SELECT * from goods  where shopId= ? order by id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cateId);
    }
    // The check comes after binding, so a failing check leaves the acquired query unreleased.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cateId");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfMarketPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "market_price");
      final int _cursorIndexOfPtBuyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pt_buy_limit");
      final int _cursorIndexOfSalesNum = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_num");
      final int _cursorIndexOfBtMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_money");
      // Rows are read in cursor order, so the list keeps the ORDER BY id DESC order.
      final List<GoodsEntity> _result = new ArrayList<GoodsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GoodsEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpGoods_name;
        _tmpGoods_name = _cursor.getString(_cursorIndexOfGoodsName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpCateId;
        _tmpCateId = _cursor.getString(_cursorIndexOfCateId);
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        final String _tmpMarket_price;
        _tmpMarket_price = _cursor.getString(_cursorIndexOfMarketPrice);
        final int _tmpPt_buy_limit;
        _tmpPt_buy_limit = _cursor.getInt(_cursorIndexOfPtBuyLimit);
        final int _tmpSales_num;
        _tmpSales_num = _cursor.getInt(_cursorIndexOfSalesNum);
        final double _tmpBt_money;
        _tmpBt_money = _cursor.getDouble(_cursorIndexOfBtMoney);
        _item = new GoodsEntity(_tmpId,_tmpGoods_name,_tmpImage,_tmpPrice,_tmpNumber,_tmpCateId,_tmpShopId,_tmpMarket_price,_tmpPt_buy_limit,_tmpSales_num,_tmpBt_money);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to the pool only after the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Adds up the number column over rows matching both shopId and cateId; goodsId is bound as the
   * cateId value.
   */
  @Override
  public int countGoods(String shopId, String goodsId) {
    // sum() always returns exactly one row; with no matching rows that row holds NULL.
    final String _sql = "SELECT sum(number) from goods  where shopId= ? And cateId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (shopId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shopId);
    }
    _argIndex = 2;
    if (goodsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goodsId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch only runs if the cursor is empty, which this aggregate query does not
      // produce.
      if(_cursor.moveToFirst()) {
        // Column 0 is the sum; for rows with number 2 and 3 the result is 5. A NULL sum from no
        // matching rows reads as 0 through Android's cursor getInt.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one entity by id; returns null when no row matches.
   */
  @Override
  public GoodsEntity findGoodsById(String goodsId) {
    final String _sql = "SELECT * from goods  where id= ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (goodsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goodsId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_name");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfCateId = CursorUtil.getColumnIndexOrThrow(_cursor, "cateId");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shopId");
      final int _cursorIndexOfMarketPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "market_price");
      final int _cursorIndexOfPtBuyLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pt_buy_limit");
      final int _cursorIndexOfSalesNum = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_num");
      final int _cursorIndexOfBtMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "bt_money");
      final GoodsEntity _result;
      // Only the first row is read; if several rows share the id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpGoods_name;
        _tmpGoods_name = _cursor.getString(_cursorIndexOfGoodsName);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final String _tmpCateId;
        _tmpCateId = _cursor.getString(_cursorIndexOfCateId);
        final String _tmpShopId;
        _tmpShopId = _cursor.getString(_cursorIndexOfShopId);
        final String _tmpMarket_price;
        _tmpMarket_price = _cursor.getString(_cursorIndexOfMarketPrice);
        final int _tmpPt_buy_limit;
        _tmpPt_buy_limit = _cursor.getInt(_cursorIndexOfPtBuyLimit);
        final int _tmpSales_num;
        _tmpSales_num = _cursor.getInt(_cursorIndexOfSalesNum);
        final double _tmpBt_money;
        _tmpBt_money = _cursor.getDouble(_cursorIndexOfBtMoney);
        _result = new GoodsEntity(_tmpId,_tmpGoods_name,_tmpImage,_tmpPrice,_tmpNumber,_tmpCateId,_tmpShopId,_tmpMarket_price,_tmpPt_buy_limit,_tmpSales_num,_tmpBt_money);
      } else {
        // No matching row gives null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
