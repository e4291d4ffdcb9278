/*
 * Carries no data of its own; the detail adapter recognizes its type to render a mask row.
 */
package com.app.meta.sdk.ui.detail.adapter;

import com.app.meta.sdk.api.offerwall.MetaOffer;

/**
 * 广告未激活时使用的遮罩占位offer
 */
class ActivationMask extends MetaOffer {
    public ActivationMask() {
    }
}
