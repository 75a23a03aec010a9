package com.qualanex.runfish.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.qualanex.runfish.bean.shop.GoodsEntity

/**
 * The app's local database: the shop cart (table goods). Its Room implementation is DataBase_Impl.
 */
@Database(entities = [GoodsEntity::class], version = 1, exportSchema = false)
abstract class DataBase : RoomDatabase() {
    abstract fun goodsDao(): GoodsDao

    companion object {
        @Volatile
        private var instance: DataBase? = null

        /**
         * One database for the process. The cart is read and written from click handlers, so
         * queries on the main thread are allowed.
         */
        fun getInstance(context: Context): DataBase {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, DataBase::class.java, "runfish.db")
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
