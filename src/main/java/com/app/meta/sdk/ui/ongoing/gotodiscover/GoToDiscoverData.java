/*
 * Marker item that asks the list to show the go-to-discover entry.
 */
package com.app.meta.sdk.ui.ongoing.gotodiscover;

public class GoToDiscoverData {
}
