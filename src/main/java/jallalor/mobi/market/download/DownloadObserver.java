/*
 * Empty type used only for the service's static sMarketNotifier field.
 */
package jallalor.mobi.market.download;

public interface DownloadObserver {
}
