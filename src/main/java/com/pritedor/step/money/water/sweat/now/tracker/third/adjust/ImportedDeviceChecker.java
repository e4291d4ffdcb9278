/*
 * Tells whether an Adjust network is exactly "Imported Devices"; the match is case-sensitive, and
 * null gives false.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.adjust;

public class ImportedDeviceChecker {

    public static boolean isImportedDevice(String network) {
        return "Imported Devices".equals(network);
    }
}
