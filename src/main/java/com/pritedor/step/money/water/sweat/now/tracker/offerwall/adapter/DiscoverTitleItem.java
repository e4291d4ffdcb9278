package com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter;

/**
 * Marker item with no data; its class alone selects the discover title row.
 */
public class DiscoverTitleItem {
}
