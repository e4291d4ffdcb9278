/*
 * GeneratedAppGlideModuleImpl returns this factory to Glide's RequestManagerRetriever, so every
 * request manager Glide builds is an SVGRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.svg.SVGRequestManager;

/**
 * As Glide's annotation processor generates it: every RequestManager is the app's generated one,
 * SVGRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // All four arguments pass through unchanged, so the manager follows the lifecycle and tree
        // node the retriever chose.
        return new SVGRequestManager(glide, lifecycle, treeNode, context);
    }
}
