/*
 * Room access to the goods table. Two queries read one shop's rows ordered by id descending: one
 * returns a LiveData the UI can observe, the other a plain list. Inserts replace a row whose
 * primary key already exists, and deletes work by id or by shop. There is also a lookup by id and
 * a per-shop, per-category sum of number. Each default method below adds no SQL of its own; it
 * forwards to one annotated query under another name, so every alias behaves exactly like its
 * target.
 */
package com.qualanex.runfish.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.qualanex.runfish.bean.shop.GoodsEntity

/**
 * 商品增删改查
 */
@Dao
interface GoodsDao {
    /**
     * 根据店铺 ID 查询商品列表，转换成 LiveData
     */
    @Query("SELECT * from goods  where shopId= :shopId order by id DESC")
    fun observeGoodsByShop(shopId: String): LiveData<List<GoodsEntity>>

    /**
     * 根据店铺 ID 查询商品列表
     */
    @Query("SELECT * from goods  where shopId= :shopId order by id DESC")
    fun queryGoodsByShop(shopId: String): MutableList<GoodsEntity>

    /**
     * 插入一条记录
     * 出现主键冲突时替换旧数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(goods: GoodsEntity)

    /**
     * 插入多条记录
     * 出现主键冲突时替换旧数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(goods: MutableList<GoodsEntity>)

    /**
     * 根据商品 ID 删除一条记录
     */
    @Query("DELETE  from goods where id= :goodsId")
    fun deleteGoodsById(goodsId: String)

    /**
     * 删除某店铺的所有记录
     */
    @Query("DELETE  from goods where shopId= :shopId")
    fun deleteByShop(shopId: String)

    /**
     * 根据商品 ID 查询某种商品
     */
    @Query("SELECT * from goods  where id= :goodsId")
    fun findGoodsById(goodsId: String): GoodsEntity?

    /**
     * 查询店铺某分类下商品的总件数
     */
    @Query("SELECT sum(number) from goods  where shopId= :shopId And cateId= :goodsId")
    fun countGoods(shopId: String, goodsId:String):Int

    // the names the cart's callers use
    fun findById(goodsId: String): GoodsEntity? = findGoodsById(goodsId)

    /**
     * Same delete as deleteGoodsById; an id that matches no row deletes nothing.
     */
    fun deleteById(goodsId: String) = deleteGoodsById(goodsId)
    /** 根据商品 ID 查询某种商品（调用处的名称） */
    fun getGoods(goodsId: String): GoodsEntity? = findGoodsById(goodsId)

    /**
     * Like findGoodsById, returns null when no row has this id.
     */
    fun getGoodsById(goodsId: String): GoodsEntity? = findGoodsById(goodsId)

    /** 根据店铺 ID 查询商品列表（调用处的名称） */
    fun getGoodsByShop(shopId: String): MutableList<GoodsEntity> = queryGoodsByShop(shopId)

    /**
     * Same rows as queryGoodsByShop, highest id first; a shop with no goods gives an empty list.
     */
    fun queryByShopId(shopId: String): MutableList<GoodsEntity> = queryGoodsByShop(shopId)

    /** 根据店铺 ID 查询商品列表，LiveData（调用处的名称） */
    fun getGoodsByStoreId(shopId: String): LiveData<List<GoodsEntity>> = observeGoodsByShop(shopId)

    /**
     * Forwards to observeGoodsByShop; each call gets its own LiveData for the same query.
     */
    fun getGoodsLiveData(shopId: String): LiveData<List<GoodsEntity>> = observeGoodsByShop(shopId)

    fun getStoreGoods(shopId: String): LiveData<List<GoodsEntity>> = observeGoodsByShop(shopId)

    /** 店铺某分类下商品的总件数（调用处的名称） */
    fun countInCate(shopId: String, cateId: String): Int = countGoods(shopId, cateId)

    /**
     * The second argument is matched against cateId; for example, rows with number 2 and 3 in that
     * shop and category give 5.
     */
    fun countByShopAndGoods(shopId: String, cateId: String): Int = countGoods(shopId, cateId)

    /** 删除某店铺的所有记录（调用处的名称） */
    fun deleteByShopId(shopId: String) = deleteByShop(shopId)

    /**
     * Removes every row whose shopId matches, the same as deleteByShop, not a single goods item.
     */
    fun deleteGoods(shopId: String) = deleteByShop(shopId)

    /**
     * Also forwards to deleteByShop, like deleteByShopId and deleteGoods.
     */
    fun deleteGoodsByShop(shopId: String) = deleteByShop(shopId)
}
