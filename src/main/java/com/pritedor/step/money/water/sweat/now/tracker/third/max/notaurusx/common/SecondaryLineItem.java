/*
 * Holds the network, placement and revenue of one served ad, copied once from a Builder whose
 * setters chain in any order. A value that is never set stays at its builder default: network
 * UNKNOWN, placement null, revenue 0.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.max.notaurusx.common;

/**
 * The network, placement and revenue (per thousand) of one served ad. Built through builder().
 */
public class SecondaryLineItem {

    public final Network network;
    public final String placement;
    public final double revenue;

    /**
     * Copies the builder's values as they are now; later changes to the builder do not reach this
     * item.
     */
    public SecondaryLineItem(Builder builder) {
        this.network = builder.network;
        this.placement = builder.placement;
        this.revenue = builder.revenue;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Network getNetwork() {
        return network;
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "SecondaryLineItem{" +
                "network=" + network +
                ", placement='" + placement + '\'' +
                ", revenue=" + revenue +
                '}';
    }

    public static class Builder {
        /**
         * Reads UNKNOWN rather than null when no network is given.
         */
        public Network network = Network.UNKNOWN;
        public String placement;
        public double revenue;

        public Builder setNetwork(Network network) {
            this.network = network;
            return this;
        }

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public Builder setRevenue(double revenue) {
            this.revenue = revenue;
            return this;
        }

        /**
         * Each call makes a new item from the current values, so one builder can be changed and
         * built again without touching earlier items.
         */
        public SecondaryLineItem build() {
            return new SecondaryLineItem(this);
        }
    }
}
