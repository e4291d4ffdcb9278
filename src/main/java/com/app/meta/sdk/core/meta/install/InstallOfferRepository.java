/*
 * Lazily created singleton that is the only path shown between the install-offer helper and the
 * InstallingOffer table. getAllOffers runs the DAO query directly on the caller's thread and
 * returns its list. insertOffers and deleteOffers log their arguments and hand the DAO call to one
 * single-thread executor, so writes run one at a time in the order they were submitted, but only
 * after the calling method has returned.
 */
package com.app.meta.sdk.core.meta.install;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class InstallOfferRepository {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * repository to other threads.
     */
    public static volatile InstallOfferRepository repositoryInstance;
    // 数据库访问对象
    public InstallingOfferDao dao;
    /**
     * Single worker thread: a delete queued before an insert is always executed before it.
     */
    public Executor executor;

    public InstallOfferRepository() {
        // Needs MetaSDK to hold a context already, because the database is opened with it here.
        dao = MetaDataBase.getInstance(MetaSDK.getInstance().getContext()).installingOfferDao();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both creating a repository.
     */
    public static InstallOfferRepository getInstance() {
        if (repositoryInstance == null) {
            synchronized (InstallOfferRepository.class) {
                if (repositoryInstance == null) {
                    repositoryInstance = new InstallOfferRepository();
                }
            }
        }
        return repositoryInstance;
    }

    public List<InstallingOffer> getAllOffers() {
        return dao.getAll();
    }

    public void insertOffers(final InstallingOffer... offers) {
        LogUtil.d("InstallOfferRepository", "insert: " + Arrays.toString(offers));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dao.insertAll(offers);
            }
        });
    }

    public void deleteOffers(final InstallingOffer... offers) {
        LogUtil.d("InstallOfferRepository", "delete: " + Arrays.toString(offers));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll(offers);
            }
        });
    }
}
