/*
 * Reads all InstallingOffer rows, and inserts or deletes the rows passed in.
 */
package com.app.meta.sdk.core.meta.install;

import java.util.List;

public interface InstallingOfferDao {

    List<InstallingOffer> getAll();

    void insertAll(InstallingOffer... offers);

    void deleteAll(InstallingOffer... offers);
}
