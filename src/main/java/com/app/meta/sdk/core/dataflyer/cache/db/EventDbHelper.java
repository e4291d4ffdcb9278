/*
 * Opens a version-1 SQLite database named after the product; for example, Meta_Sdk_Event becomes
 * meta_sdk_event.db. When the file is first created, onCreate builds a single table with an
 * integer _id primary key and a text event column. onUpgrade has no body.
 */
package com.app.meta.sdk.core.dataflyer.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.meta.sdk.core.dataflyer.api.Product;

public class EventDbHelper extends SQLiteOpenHelper {
    public Context context;
    public Product product;

    public static String getDbName(Context context, Product product) {
        // The context parameter is not used. The name depends only on the enum constant's name.
        return product.name().toLowerCase().concat(".db");
    }

    public EventDbHelper(Context context, String dbName, Product product) {
        super(context, dbName, null, 1);
        this.context = context.getApplicationContext();
        this.product = product;
    }

    public final String buildCreateTableSql(Product product) {
        return new StringBuilder().append("CREATE TABLE ")
                .append(EventTable.getTableName(context, product))
                .append(" (")
                .append("_id")
                .append(" INTEGER PRIMARY KEY,")
                .append("event")
                .append(" TEXT")
                .append(")")
                .toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql(product));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
