/*
 * An empty MetaOffer subtype that adds no fields or behaviour.
 */
package com.app.meta.sdk.ui.detail.total_duration;

import com.app.meta.sdk.api.offerwall.MetaOffer;

public class TotalDuration extends MetaOffer {

    public TotalDuration() {
    }
}
