/*
 * Orders NearByParkInfo entries by their distance field in ascending natural order, so a sort puts
 * the nearest park first; compare casts both raw arguments before delegating.
 */
package com.dalsabex.park.util;

import com.dalsabex.park.model.NearByParkInfo;

import java.util.Comparator;

public class DistanceComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        NearByParkInfo info1 = (NearByParkInfo) object1;
        NearByParkInfo info2 = (NearByParkInfo) object2;
        return compareByDistance(info1, info2);
    }

    public int compareByDistance(NearByParkInfo info1, NearByParkInfo info2) {
        return info1.distance.compareTo(info2.distance);
    }
}
