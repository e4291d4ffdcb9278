/*
 * Gives one process-wide Room database named meta_sdk_db that stores installing offers, built on
 * first use with double-checked locking. Its migrations bring older files up to date with ALTER
 * TABLE. From 1 to 2 they add rt_id and ast, and from 2 to 4 they add the advertiser detail
 * columns and offer_tag.
 */
package com.app.meta.sdk.core.meta.install;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class MetaDataBase extends RoomDatabase {

    public abstract InstallingOfferDao installingOfferDao();

    /**
     * volatile so that a thread skipping the lock still sees a fully built instance.
     */
    public static volatile MetaDataBase instance;

    public static MetaDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (MetaDataBase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(context, MetaDataBase.class, "meta_sdk_db")
                            .addMigrations(new Migration(1, 2) {
                                @Override
                                public void migrate(SupportSQLiteDatabase database) {
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN rt_id TEXT");
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN ast INTEGER NOT NULL DEFAULT 0");
                                }
                            }).addMigrations(new Migration(2, 4) {
                                @Override
                                public void migrate(SupportSQLiteDatabase database) {
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN adv_genre TEXT");
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN adv_install_count INTEGER NOT NULL DEFAULT 0");
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN adv_score REAL NOT NULL DEFAULT 0");
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN adv_monetization TEXT");
                                    database.execSQL("ALTER TABLE InstallingOffer ADD COLUMN offer_tag TEXT");
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }
}
