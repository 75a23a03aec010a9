/*
 * Checks the shop cart's Room DAO on the process-wide DataBase singleton. It covers replacing by
 * id, counting by shop and category, and deleting by id and by shop. TestServer.reset clears the
 * tables afterwards, so these rows do not reach other tests.
 */
package com.qualanex.runfish

import org.robolectric.RuntimeEnvironment
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.room.DataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The shop cart's Room table: a goods row is replaced by id, deleted by id or with its shop.
 */
@RunWith(RobolectricTestRunner::class)
class CartDaoTest {
    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun deletesByGoodsAndByShop() {
        val dao = DataBase.getInstance(RuntimeEnvironment.getApplication()).goodsDao()
        dao.insert(GoodsEntity(id = "g1", goods_name = "tea", number = 1, cateId = "c1", shopId = "s1"))
        // Same id g1 again: the row is replaced, so g1 now counts 3, not 1 + 3.
        dao.insert(GoodsEntity(id = "g1", goods_name = "tea", number = 3, cateId = "c1", shopId = "s1"))
        dao.insert(GoodsEntity(id = "g2", goods_name = "cake", number = 2, cateId = "c1", shopId = "s1"))
        dao.insert(GoodsEntity(id = "g3", goods_name = "rice", number = 1, cateId = "c2", shopId = "s2"))
        // Only shop s1 with category c1 counts: g1's 3 plus g2's 2 make 5, and g3 belongs to s2.
        assertEquals(5, dao.countGoods("s1", "c1"))

        dao.deleteGoodsById("g2")
        assertNull(dao.findGoodsById("g2"))
        // One row is left for s1, which also shows that the replaced g1 stayed a single row.
        assertEquals(1, dao.queryGoodsByShop("s1").size)

        dao.deleteByShop("s1")
        assertEquals(0, dao.queryGoodsByShop("s1").size)
        // Deleting by shop leaves the other shop's row in place.
        assertEquals(1, dao.queryGoodsByShop("s2").size)
    }
}
