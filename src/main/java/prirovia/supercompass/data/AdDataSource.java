/*
 * Fixed-size list, built once when the interface loads. The tests expect AdsActivity to show these
 * entries in exactly this order.
 */
package prirovia.supercompass.data;

import java.util.Arrays;
import java.util.List;

import prirovia.supercompass.model.AdItem;

/** The apps that AdsActivity lists: package and name of each. */
public interface AdDataSource {
    List AD_LIST = Arrays.asList(
            new AdItem("prirovia.supercompass", "Super Compass"),
            new AdItem("prirovia.bubblelevel", "Bubble Level"));
}
